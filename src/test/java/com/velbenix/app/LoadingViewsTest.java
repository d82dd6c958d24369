/*
 * Robolectric tests for the animated views inside the loading overlay: the online-player counter,
 * the jackpot ticker, the rotating tagline, the coin rain, the confetti burst and the letterbox
 * intro. A test either plants state in a SharedPreferences file before building a view on its own,
 * or starts the whole activity and digs the view out of its overlay with a depth-first search. The
 * main looper is then advanced so each view's timers and animators run, and the view's fields,
 * text or saved preferences are checked.
 */
package com.velbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewsTest {
    /**
     * Opens the private preferences file of the given name, the same store the views read and
     * write, so a test can plant state before a view is built and read back what it saved.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its descendants in child order, or null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Each call starts a new activity, so two calls return views from two separate activities.
     */
    static <T extends View> T onScreen(Class<T> type) {
        return find(MainActivityTest.start().loadingOverlay, type);
    }

    @Test
    public void playersCountGoesOnTheSameDayAndStartsAfreshOnANewOne() {
        long today = PlayersOnlineTextView.currentDayGmt7();
        // Marking today as the last reset day makes the constructor keep the saved count rather
        // than draw a new one.
        prefs("velbenix_players").edit().putLong("last_reset_day_gmt7", today).putInt("current_count", 123456).commit();
        PlayersOnlineTextView players = new PlayersOnlineTextView(RuntimeEnvironment.getApplication(), null);
        assertEquals(123456, players.count);
        // The saved count comes back grouped with dots, so 123456 shows as 123.456.
        assertEquals("LIVE · 123.456 PEMAIN ONLINE", players.getText().toString());

        // Moving the reset day back by one makes the next constructor treat the day as new: it
        // stores today and a fresh count between 100000 and 200000, which the next three checks
        // read back.
        prefs("velbenix_players").edit().putLong("last_reset_day_gmt7", today - 1).commit();
        PlayersOnlineTextView fresh = new PlayersOnlineTextView(RuntimeEnvironment.getApplication(), null);
        assertEquals(today, prefs("velbenix_players").getLong("last_reset_day_gmt7", 0));
        assertEquals(fresh.count, prefs("velbenix_players").getInt("current_count", 0));
        assertTrue(fresh.count >= 100000 && fresh.count <= 200000);
    }

    @Test
    public void playersTicksMoveTheCountWithinRangeAndSaveIt() {
        PlayersOnlineTextView players = onScreen(PlayersOnlineTextView.class);
        // Starting at the top of the range means any upward step would pass 200000 unless it is
        // clamped.
        players.count = 200000;
        players.random.setSeed(2); // this seed pushes at the 200,000 clamp for ten ticks, then ends below it
        // Each four-second idle lets the view's pending ticks run, and after every one the count
        // must stay within 100000 to 200000.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            assertTrue(players.count >= 100000 && players.count <= 200000);
        }
        // The German locale gives the same dot grouping the view shows, so the formatted count
        // must appear in the text.
        assertTrue(players.count < 200000 && players.getText().toString().contains(String.format(java.util.Locale.GERMANY, "%,d", players.count)));
        // Each tick also saves the count under the key the constructor reads at startup.
        assertEquals(players.count, prefs("velbenix_players").getInt("current_count", 0));
    }

    @Test
    public void jackpotGoesOnFromTheSavedAmountOnTheSameDay() {
        // Saving today's key with an amount makes the constructor resume from 500,000,000,000
        // rather than reset.
        prefs("velbenix_jackpot").edit()
                .putLong("last_reset_day_gmt7", JackpotTickerView.currentDayKey())
                .putLong("current_amount", 500_000_000_000L).commit();
        long amount = new JackpotTickerView(RuntimeEnvironment.getApplication(), null).jackpotAmount;
        // its first frame may already have added one step of at most 6127
        assertTrue(amount >= 500_000_000_000L && amount <= 500_000_006_127L);
    }

    @Test
    public void taglineAdvancesOnARepeatAndWraps() {
        // Robolectric plays an endless animator twice, so the start has seen one repeat
        assertEquals(1, onScreen(TaglineRotatorView.class).currentIndex);
        // A separate view is put on its last tagline, so its next repeat has to wrap the index
        // around.
        TaglineRotatorView tagline = new TaglineRotatorView(RuntimeEnvironment.getApplication(), null);
        tagline.currentIndex = TaglineRotatorView.taglines.length - 1;
        // Idling 4100 ms lets the animator repeat once, moving the index from the last tagline to
        // 0.
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
        assertEquals(0, tagline.currentIndex);
    }

    @Test
    public void coinBodiesAndDiamondsDrawTheirShaderAtFullPaintAlpha() {
        CoinRainView rain = onScreen(CoinRainView.class);
        List<Integer> alphas = new ArrayList<>();
        // This canvas subclass overrides only drawCircle and drawPath, so only those calls are
        // recorded; every other draw goes to the real canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) {
            void record(Paint paint) {
                // Robolectric keeps getAlpha apart from the colour, so the colour's alpha is read
                if (paint == rain.fillPaint && paint.getShader() != null) alphas.add(paint.getColor() >>> 24);
            }
            @Override public void drawCircle(float cx, float cy, float radius, Paint paint) { record(paint); }
            @Override public void drawPath(Path path, Paint paint) { record(paint); }
        };
        // onDraw is called directly, so exactly one frame's calls are captured.
        rain.onDraw(canvas);
        // each body follows its faint trail, whose alpha must not dim the body's gradient
        assertFalse(alphas.isEmpty());
        // A single shader draw below 255 fails the test, and the empty check above keeps the loop
        // from passing with nothing recorded.
        for (int alpha : alphas) assertEquals(255, alpha);
    }

    @Test
    public void confettiGoesOnAfterItsViewIsReattached() {
        // Removing and re-adding the view runs its detach and then its attach callbacks, after
        // which it must be running again.
        ConfettiBurstView confetti = onScreen(ConfettiBurstView.class);
        ViewGroup parent = (ViewGroup) confetti.getParent();
        parent.removeView(confetti);
        parent.addView(confetti);
        assertTrue(confetti.running);
        // its next frame is asked for
        shadowOf(confetti).clearWasInvalidated();
        // The invalidation flag was just cleared, so only a frame requested during this 40 ms idle
        // counts.
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(confetti).wasInvalidated());
    }

    @Test
    public void letterboxFollowsTheLogoAndHidesWhenItsRevealEnds() {
        MainActivity activity = MainActivityTest.start();
        LetterboxIntroView letterbox = activity.findViewById(R.id.letterbox);
        // The letterbox is sized and centred from the logo: its base radius is half the logo's
        // width, and its centre X is the logo's left edge plus that half, both checked to within
        // 0.01.
        assertEquals(activity.logo.getWidth() / 2f, letterbox.baseRadius, 0.01f);
        assertEquals(activity.logo.getX() + activity.logo.getWidth() / 2f, letterbox.centerX, 0.01f);
        // the start has run well past the reveal's end at 2.3 s
        assertTrue(letterbox.hidden);
        // Once hidden, the view is also set to GONE rather than only drawing nothing.
        assertEquals(View.GONE, letterbox.getVisibility());
    }
}
