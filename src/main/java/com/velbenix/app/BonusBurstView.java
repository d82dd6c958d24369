package com.velbenix.app;

public class BonusBurstView extends android.view.View {
    public static final int[] amountSteps = {
            0, 100, 150, 200, 250, 300, 350, 400, 450, 500,
            550, 600, 650, 700, 750, 800, 850, 900, 950};
    public final android.graphics.Paint fillPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    public final android.graphics.Paint strokePaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    public final android.graphics.Paint titlePaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    public final android.graphics.Paint amountPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    public final android.graphics.Paint glowPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    public final android.graphics.RectF bounds = new android.graphics.RectF();
    public final java.util.Random random = new java.util.Random();
    public final float density;

    public android.animation.ValueAnimator animator;
    public float alpha = 1f;
    public float contentWidth = 0f;

    public String code = randomCode();
    public long amount = 0;
    public String title = "";
    public String amountText = "";
    public boolean refreshPending = false;

    public BonusBurstView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
        density = getResources().getDisplayMetrics().density;

        fillPaint.setStyle(android.graphics.Paint.Style.FILL);
        strokePaint.setStyle(android.graphics.Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.2f * density);
        strokePaint.setColor(0xCC9AE31C);

        titlePaint.setColor(0xFFD4FFAA);
        titlePaint.setTextSize(9.5f * density);
        titlePaint.setLetterSpacing(0.18f);
        titlePaint.setTypeface(android.graphics.Typeface.create(android.graphics.Typeface.SANS_SERIF,
                android.graphics.Typeface.BOLD));
        titlePaint.setTextAlign(android.graphics.Paint.Align.CENTER);

        amountPaint.setTextSize(13f * density);
        amountPaint.setLetterSpacing(0.04f);
        amountPaint.setTypeface(android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT,
                android.graphics.Typeface.BOLD));
        amountPaint.setTextAlign(android.graphics.Paint.Align.CENTER);

        glowPaint.setStyle(android.graphics.Paint.Style.FILL);
        glowPaint.setColor(0x669AE31C);
        glowPaint.setMaskFilter(new android.graphics.BlurMaskFilter(8f * density,
                android.graphics.BlurMaskFilter.Blur.NORMAL));

        refreshPayout();

        animator = android.animation.ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(5500);
        animator.setRepeatCount(android.animation.ValueAnimator.INFINITE);
        animator.addUpdateListener(new app.callbacks.BonusBurstUpdateListener(this));
        animator.start();
    }

    public final String randomCode() {
        char[] letters = new char[3];
        for (int i = 0; i < letters.length; i++) {
            letters[i] = (char) ('A' + random.nextInt(26));
        }
        char[] code = new char[8];
        for (int i = 0; i < 3; i++) {
            code[i] = letters[i];
        }
        for (int i = 3; i < 8; i++) {
            code[i] = '*';
        }
        return new String(code);
    }

    public final void refreshPayout() {
        code = randomCode();
        long millions = random.nextInt(1990) + 10;
        long thousands = 0;
        if (random.nextInt(5) != 0) {
            thousands = amountSteps[random.nextInt(18) + 1];
        }
        amount = millions * 1000000L + thousands * 1000L;
        title = "✦ BERHASIL WITHDRAW  ·  " + code;
        StringBuilder sb = new StringBuilder();
        sb.append("Rp ");
        String raw = Long.toString(amount);
        // Group digits in threes with dots
        for (int i = raw.length() - 3; i > 0; i -= 3) {
            raw = raw.substring(0, i) + "." + raw.substring(i);
        }
        sb.append(raw);
        amountText = sb.toString();
        float titleW = titlePaint.measureText(title);
        float amountW = amountPaint.measureText(amountText);
        contentWidth = Math.max(titleW, amountW) + 28f * density;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h == 0) return;
        float inset = 6f * density;
        float bottom = h - inset;
        android.graphics.LinearGradient bg = new android.graphics.LinearGradient(
                0, inset, 0, bottom,
                new int[]{0xF21A0E00, 0xF20E0500, 0xF2070400},
                new float[]{0f, 0.5f, 1f},
                android.graphics.Shader.TileMode.CLAMP);
        fillPaint.setShader(bg);
        android.graphics.LinearGradient gold = new android.graphics.LinearGradient(
                0, bottom - 22f * density, 0, bottom - 4f * density,
                new int[]{0xFF6BA012, 0xFFD4FFAA, 0xFF6BA012},
                new float[]{0f, 0.5f, 1f},
                android.graphics.Shader.TileMode.CLAMP);
        amountPaint.setShader(gold);
        if (contentWidth <= 0) {
            float titleW = titlePaint.measureText(title);
            float amountW = amountPaint.measureText(amountText);
            contentWidth = Math.max(titleW, amountW) + 28f * density;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the burst that detaching cancelled.
        if (!animator.isStarted()) animator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(android.graphics.Canvas canvas) {
        if (getWidth() == 0) return;
        int w = getWidth();
        int h = getHeight();
        float x = 6f * density;
        float y = 6f * density;
        float cw = Math.min(w - x * 2f, contentWidth);
        float left = (w - cw) / 2f;
        bounds.set(left, y, left + cw, h - y * 2f + y);

        glowPaint.setAlpha(140);
        canvas.drawRoundRect(bounds, 12f * density, 12f * density, glowPaint);
        fillPaint.setAlpha(242);
        canvas.drawRoundRect(bounds, 12f * density, 12f * density, fillPaint);
        strokePaint.setAlpha(220);
        canvas.drawRoundRect(bounds, 12f * density, 12f * density, strokePaint);

        int titleAlpha = (int) (alpha * 220f);
        int amountAlpha = (int) (alpha * 255f);
        if (titleAlpha > 0 || amountAlpha > 0) {
            float cx = bounds.centerX();
            float topY = bounds.top + 16f * density;
            titlePaint.setAlpha(titleAlpha);
            canvas.drawText(title, cx, topY, titlePaint);
            amountPaint.setAlpha(amountAlpha);
            canvas.drawText(amountText, cx, bounds.bottom - 8f * density, amountPaint);
        }
    }
}
