package com.velbenix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.activity.PlayersTickTask;

import widget.BaseTextView;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class PlayersOnlineTextView extends BaseTextView {

    public final SharedPreferences prefs;
    public int count;
    public final Random random = new Random();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long lastResetDay; // format YYYYMMDD GMT+7

    public final PlayersTickTask tickRunnable = new PlayersTickTask(6, this);

    public PlayersOnlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#69F0AE"));
        setTypeface(getTypeface(), Typeface.BOLD);

        prefs = getContext().getApplicationContext()
                .getSharedPreferences("velbenix_players", Context.MODE_PRIVATE);

        lastResetDay = currentDayGmt7();

        long savedDay = prefs.getLong("last_reset_day_gmt7", -1);
        int savedCount = prefs.getInt("current_count", -1);

        if (savedDay != lastResetDay || savedCount < 100000 || savedCount > 200000) {
            // reset tiap ganti hari GMT+7
            count = 100000 + random.nextInt(100001);
            saveState();
        } else {
            // lanjut dari angka lama
            count = savedCount;
        }

        updateCountText();
    }

    public static long currentDayGmt7() {
        Calendar cal = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+7"));
        return cal.get(Calendar.YEAR) * 10000L
                + (cal.get(Calendar.MONTH) + 1) * 100L
                + cal.get(Calendar.DAY_OF_MONTH);
    }

    public final void saveState() {
        prefs.edit()
                .putLong("last_reset_day_gmt7", lastResetDay)
                .putInt("current_count", count)
                .apply();
    }

    public final void updateCountText() {
        // format ribuan
        StringBuilder sb = new StringBuilder(Integer.toString(count));
        for (int i = sb.length() - 3; i > 0; i -= 3) sb.insert(i, '.');
        setText("LIVE · " + sb + " PEMAIN ONLINE");
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // first tick setelah 1.8s
        handler.postDelayed(tickRunnable, 1800);
    }

    @Override
    public final void onDetachedFromWindow() {
        handler.removeCallbacks(tickRunnable);
        // save pas view detach
        if (prefs != null) saveState();
        super.onDetachedFromWindow();
    }

}
