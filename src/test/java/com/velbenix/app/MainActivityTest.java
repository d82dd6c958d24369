/*
 * Robolectric tests for MainActivity's loading flow: which entry link loads first, how WebView
 * progress drives the overlay, how reaching the target page hides the overlay and saves the
 * working link, how errors rotate through the links, and how a crashed renderer is replaced. The
 * helpers start a fully set-up activity, read the last URL the shadow WebView was asked to load,
 * and fake a main-frame error through the activity's own WebViewClient. Other test classes reuse
 * start and lastUrl.
 */
package com.velbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The entry links at rotator indices 0 and 1, in the order the tests expect the activity to
     * try them.
     */
    static final String FIRST = "https://klik-ini.info/velbenix";
    static final String SECOND = "https://onlink.pro/velbenix";

    /**
     * setup runs create, start, resume and makes the activity visible, so by the time this returns
     * the WebView has been asked to load and the overlay animations have begun.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String lastUrl(MainActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /**
     * Reports a main-frame load error for url, then idles two seconds so that any retry the
     * activity posts with a delay runs before the test checks state.
     */
    static void fail(MainActivity activity, String url) {
        shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, Page.request(url, true), Page.error());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void startLoadsFirstEntryBehindTheOverlay() {
        MainActivity activity = start();
        assertEquals(FIRST, lastUrl(activity));
        assertEquals(View.VISIBLE, activity.loadingOverlay.getVisibility());
        // isFirstLoad stays true until the target page has been reached.
        assertTrue(activity.isFirstLoad);
        // the logo's intro has ended into its float
        assertTrue(activity.logo.getAnimation() instanceof TranslateAnimation);
    }

    @Test
    public void startResumesFromTheSavedEntry() {
        // Index 1 saved as the last working link makes startup load the second link instead of the
        // first.
        RuntimeEnvironment.getApplication().getSharedPreferences("velbenix_prefs", Context.MODE_PRIVATE)
                .edit().putInt("last_working_rotator", 1).commit();
        assertEquals(SECOND, lastUrl(start()));
    }

    @Test
    public void progressDrivesTheBarCappedAt90() {
        MainActivity activity = start();
        // Progress below the cap is shown as is, on the bar and as a percent label, while 100 is
        // held at 90.
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 42);
        assertEquals(42, activity.loadingProgress.getProgress());
        assertEquals("42%", activity.loadingPercent.getText().toString());
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertEquals(90, activity.loadingProgress.getProgress());
    }

    @Test
    public void targetPageHidesOverlaySavesLinkAndRecordsHost() {
        MainActivity activity = start();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // A page finishing on an entry link itself does not count as reaching the site.
        client.onPageFinished(activity.webView, FIRST);
        assertFalse(activity.siteLoaded);
        // Index 1 is set by hand so the test can tell that the current index, not the starting
        // one, is the one saved.
        activity.rotatorIndex = 1;
        client.onPageFinished(activity.webView, "https://target.example/home");
        // The idle lets any delayed hiding of the overlay finish before the checks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.siteLoaded);
        assertFalse(activity.isFirstLoad);
        // The target page's host is kept so that later errors can be matched against it.
        assertEquals("target.example", activity.moneysiteHost);
        assertEquals(1, activity.getLastWorkingRotator());
        assertEquals(View.GONE, activity.loadingOverlay.getVisibility());
        assertEquals(0, activity.loadingProgress.getProgress());
    }

    @Test
    public void repeatedErrorsMoveToTheNextLinkAndWrapAround() {
        MainActivity activity = start();
        // Two failures on one link only count retries: the index stays 0 and retryCount reaches 2.
        fail(activity, FIRST);
        fail(activity, FIRST);
        assertEquals(0, activity.rotatorIndex);
        assertEquals(2, activity.retryCount);
        // The third failure on the same link moves on to the next one.
        fail(activity, FIRST);
        assertEquals(1, activity.rotatorIndex);
        assertEquals(SECOND, lastUrl(activity));
        // Three failures on the last link wrap the index from 1 back to 0 and reload the first
        // link, with the overlay still showing.
        for (int i = 0; i < 3; i++) fail(activity, SECOND);
        assertEquals(0, activity.rotatorIndex);
        assertEquals(FIRST, lastUrl(activity));
        assertEquals(View.VISIBLE, activity.loadingOverlay.getVisibility());
    }

    @Test
    public void errorsAfterTheTargetReloadOnlyForItsHost() {
        MainActivity activity = start();
        activity.rotatorIndex = 1;
        // Reaching the target with index 1 stores its host and makes 1 the index a later fall-back
        // uses.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "https://target.example/");
        activity.webView.loadUrl("https://target.example/next");
        // subresource and other-host failures are ignored
        shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, Page.request("https://target.example/a.js", false), Page.error());
        // A main-frame failure on another host leaves the loaded page alone, just like the
        // subresource failure above.
        fail(activity, "https://ads.example/");
        assertEquals("https://target.example/next", lastUrl(activity));
        // A main-frame failure on the target's host drops back to the entry link at the saved
        // index 1, with retries starting again from 0.
        fail(activity, "https://target.example/next");
        assertEquals(SECOND, lastUrl(activity));
        assertEquals(0, activity.retryCount);
    }

    @Test
    public void rendererCrashLeavesANewWorkingWebView() {
        MainActivity activity = start();
        WebView old = activity.webView;
        ViewGroup parent = (ViewGroup) old.getParent();
        // The detail reports a crash, and the client must return true to claim it.
        boolean handled = shadowOf(old).getWebViewClient().onRenderProcessGone(old, new RenderProcessGoneDetail() {
            public boolean didCrash() { return true; }
            public int rendererPriorityAtExit() { return 0; }
        });
        assertTrue(handled);
        // The old WebView is destroyed and a new one takes its slot as the parent's first child,
        // under the same id, with both clients set, and the current entry link (index 0 here)
        // loads again.
        assertTrue(shadowOf(old).wasDestroyCalled());
        assertNotSame(old, activity.webView);
        assertSame(activity.webView, parent.getChildAt(0));
        assertSame(activity.webView, activity.findViewById(R.id.webview));
        assertTrue(shadowOf(activity.webView).getWebViewClient() != null && shadowOf(activity.webView).getWebChromeClient() != null);
        assertEquals(FIRST, lastUrl(activity));
    }
}
