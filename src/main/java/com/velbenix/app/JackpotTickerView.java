/*
 * Shows a large centred rupiah amount, drawn each frame as a dark offset shadow, a blurred glow
 * and a gradient-filled top layer. The amount is tied to the calendar day in GMT+7. On
 * construction a saved amount is reused if it was stored for today; otherwise a new random value
 * from 100 billion to just under 1 trillion is drawn and saved, and detaching saves it again.
 * onSizeChanged must run before anything is drawn, because it fits the text size to the width and
 * builds the gradient onDraw checks for. A repeating 80 ms ValueAnimator is started in the
 * constructor, cancelled on detach and restarted on attach.
 */
package com.velbenix.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.callbacks.ViewAnimationUpdater;

/**
 * Jackpot ticker: Rp 100.000.000.000 (min) to Rp 999.999.999.999 (max).
 * A new random amount is picked once per day (GMT+7) and kept in shared preferences.
 */
public class JackpotTickerView extends View {

    public static final int DEFAULT_STATE = 0;
    /**
     * A stored amount below this, including the -1 default for a missing key, forces a new random
     * amount.
     */
    private static final long MIN_AMOUNT = 100_000_000_000L;
    private static final String PREFS_NAME       = "velbenix_jackpot";
    private static final String KEY_DAY_GMT7     = "last_reset_day_gmt7";
    private static final String KEY_CURRENT_AMT  = "current_amount";
    public LinearGradient textGradient;
    public final Paint textPaint  = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    public final Paint glowPaint  = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public long lastSaveTime = 0;
    public long lastStepTime = 0;
    // Cache teks biar ga alloc tiap frame.
    public String displayText = null;
    /**
     * No real amount equals this, so the first onDraw always formats the text.
     */
    public long lastDisplayedAmount = Long.MIN_VALUE;
    public final DecimalFormat amountFormat;
    public final float density;
    public final SharedPreferences prefs;
    public long dayKey;
    public long jackpotAmount;
    public ValueAnimator animator;

    public JackpotTickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indonesian locale with '.' grouping in threes, so 123456789012 formats as
        // 123.456.789.012.
        DecimalFormatSymbols sym = new DecimalFormatSymbols(new Locale("in", "ID"));
        sym.setGroupingSeparator('.');
        DecimalFormat format = new DecimalFormat("#,###", sym);
        format.setGroupingSize(3);
        amountFormat = format;
        // Software layer so the BlurMaskFilter on glowPaint renders; mask filters are not
        // supported by hardware-accelerated drawing on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        density = getResources().getDisplayMetrics().density;

        float sz = 30f * density;
        textPaint.setTextSize(sz);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setLetterSpacing(0.02f);
        textPaint.setTextAlign(Paint.Align.CENTER);

        glowPaint.setTextSize(sz);
        glowPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        glowPaint.setLetterSpacing(0.02f);
        glowPaint.setTextAlign(Paint.Align.CENTER);
        glowPaint.setMaskFilter(new BlurMaskFilter(7f * density, BlurMaskFilter.Blur.NORMAL));
        // This alpha further scales the glow gradient that onSizeChanged sets.
        glowPaint.setAlpha(180);

        shadowPaint.setColor(0x88000000);
        shadowPaint.setTextSize(sz);
        shadowPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        shadowPaint.setTextAlign(Paint.Align.CENTER);
        shadowPaint.setLetterSpacing(0.02f);

        prefs = getContext().getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        dayKey = currentDayKey();
        long savedDay = prefs.getLong(KEY_DAY_GMT7, -1L);
        long savedAmt = prefs.getLong(KEY_CURRENT_AMT, -1L);

        // The day key is compared only for equality, so any other day, earlier or later, starts
        // over.
        if (savedDay == dayKey && savedAmt >= MIN_AMOUNT) {
            // Same day: continue from saved position
            jackpotAmount = savedAmt;
        } else {
            // New day: reset to a random amount from 100B
            jackpotAmount = (long)(Math.random() * 900_000_000_000L) + MIN_AMOUNT;
            // Math.random() × 900 billion truncates to 0 to 899,999,999,999, so the amount spans
            // 100,000,000,000 to 999,999,999,999; apply() saves it asynchronously.
            prefs.edit()
                    .putLong(KEY_DAY_GMT7, dayKey)
                    .putLong(KEY_CURRENT_AMT, jackpotAmount)
                    .apply();
        }

        // Loops 0 to 1 every 80 ms with no end, reporting to a ViewAnimationUpdater built with
        // this view and 0; it starts here, before the view is attached.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(80);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ViewAnimationUpdater(this, 0));
        animator.start();
    }

    /**
     * Encodes the GMT+7 date as year × 10000 + month × 100 + day; Calendar months start at 0,
     * hence the +1, so the 5th of the third month gives year × 10000 + 305.
     */
    public static long currentDayKey() {
        Calendar wib = Calendar.getInstance(
            TimeZone.getTimeZone("GMT+7")
        );
        return (long) wib.get(Calendar.YEAR) * 10000
             + (long)(wib.get(Calendar.MONTH) + 1) * 100
             + (long) wib.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public final void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Restarts the ticker that detaching cancelled.
        if (!animator.isStarted()) animator.start();
    }

    @Override
    public final void onDetachedFromWindow()
    {
        if (animator != null) { animator.cancel(); }
        // Persist jackpotAmount supaya nilai terakhir dipakai lagi
        // saat view dibuat ulang di hari yang sama.
        if (prefs != null) {
            // Saves dayKey as captured at construction, not a fresh currentDayKey(), together with
            // the current amount.
            prefs.edit()
                .putLong(KEY_DAY_GMT7, dayKey)
                .putLong(KEY_CURRENT_AMT, jackpotAmount).apply();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Nothing is drawn until onSizeChanged has built the gradient for a non-zero height.
        if (textGradient == null) return;
        // Reformats only when the amount changes; otherwise frames reuse the cached string.
        if (displayText == null || lastDisplayedAmount != jackpotAmount) {
            lastDisplayedAmount = jackpotAmount;
            displayText = "Rp " + amountFormat.format(jackpotAmount);
        }
        String text = displayText;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // ascent is negative, so this centres the glyph box on cy: for ascent -28 and descent 7
        // the baseline is cy + 10.5.
        float baseline = cy - ((textPaint.descent() + textPaint.ascent()) / 2f);
        // Drop shadow (offset kanan-bawah, warna hitam transparan)
        canvas.drawText(text, cx + 1.2f, baseline + 2.4f, shadowPaint);
        // Layer glow soft (blur)
        canvas.drawText(text, cx, baseline, glowPaint);
        // Fill sharp di atas (gradient)
        canvas.drawText(text, cx, baseline, textPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero height leaves textGradient unset, so onDraw keeps drawing nothing.
        if (h == 0) return;

        // Auto-shrink teks supaya sample 13 digit masih muat di 95% lebar view.
        String sample = "Rp 1.000.000.000.000";
        // Reset to 30 dp before measuring so shrinks from earlier resizes do not compound.
        float sz = 30f * density;
        textPaint.setTextSize(sz);
        float measured = textPaint.measureText(sample);
        float target = (float) w * 0.95f;
        if (measured > target) {
            // Scales linearly: a sample of 400 px in a 380 px view has target 361, giving 30 dp ×
            // 0.9025; the size never grows past 30 dp.
            sz = sz * (target / measured);
        }
        // All three paints share one size so the shadow and glow line up with the fill.
        textPaint.setTextSize(sz);
        glowPaint.setTextSize(sz);
        shadowPaint.setTextSize(sz);

        // Gradient hijau untuk teks utama, paling terang di tengah
        textGradient = new LinearGradient(0, 0, 0, (float) h,
                new int[]{0xFF3D5C0A, 0xFFB8F05A, 0xFFE8FFCC, 0xFFB8F05A, 0xFF3D5C0A},
                new float[]{0f, 0.32f, 0.50f, 0.68f, 1f},
                Shader.TileMode.CLAMP);
        // The gradient spans the full view height, so its brightest stop at 0.5 falls on the
        // vertically centred text.
        textPaint.setShader(textGradient);

        // Gradient glow — terang di tengah, lebih transparan di pinggir
        glowPaint.setShader(new LinearGradient(0, 0, 0, (float) h,
                new int[]{0x88D4FFAA, 0xCCD4FFAA, 0xFFE8FFCC, 0xCCD4FFAA, 0x886BA012},
                new float[]{0f, 0.32f, 0.50f, 0.68f, 1f},
                Shader.TileMode.CLAMP));
    }
}
