/*
 * Robolectric tests for how the activity's WebViewClient and WebChromeClient deal with navigation
 * that leaves the page: intent and external links, new windows, JavaScript dialogs, full-screen
 * video and permission requests. Each test starts its own activity and keeps the main WebView's
 * clients. openWindow fakes a window.open by setting a hit-test type and sending a
 * WebViewTransport message, then returns the WebView the activity put into it. JavaScript results
 * share one receiver that collects each confirmed result, so a test can tell which dialogs were
 * confirmed and which were cancelled.
 */
package com.velbenix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WindowsTest {
    final MainActivity activity = MainActivityTest.start();
    final WebViewClient client = shadowOf(activity.webView).getWebViewClient();
    final WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
    // Robolectric records cancel() on the result itself, so only confirmations reach the receiver.
    final List<JsResult> settled = new ArrayList<>();
    /**
     * Results are added in the order they are confirmed.
     */
    final JsResult.ResultReceiver receiver = settled::add;

    /**
     * Asks a client whether it takes over a main-frame navigation; true means the activity dealt
     * with the URL and the WebView does not load it.
     */
    boolean override(WebViewClient c, WebView view, String url) {
        return c.shouldOverrideUrlLoading(view, Page.request(url, true));
    }

    /**
     * Presses a button on the newest dialog and idles the looper before the test goes on.
     */
    void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pops the next started intent, or null when none was started, so each call uses up one
     * intent.
     */
    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * hitType picks the path: SRC_ANCHOR_TYPE gives a hidden window whose first URL goes to the
     * main WebView, while UNKNOWN_TYPE gives a visible popup kept as popupWebView. The message is
     * sent as a user gesture and must be accepted.
     */
    WebView openWindow(int hitType) {
        shadowOf(activity.webView).setHitTestResult(ShadowWebView.createHitTestResult(hitType, null));
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = transport;
        assertTrue(chrome.onCreateWindow(activity.webView, false, true, message));
        // The test reads back the WebView the activity put into the transport, to reach that
        // window's clients.
        return transport.getWebView();
    }

    @Test
    public void linksAndSchemes() {
        String intentUrl = "intent://pay/#Intent;scheme=wallet;package=com.wallet;S.browser_fallback_url=https%3A%2F%2Fsite.example%2Fpay;end";
        // An intent URL becomes an intent for its own scheme, limited to browsable activities and
        // with no fixed component.
        assertTrue(override(client, activity.webView, intentUrl));
        Intent intent = started();
        assertEquals("wallet://pay/", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(intent.getComponent());

        // A tel link and a link to an external host both leave the app through a VIEW intent.
        assertTrue(override(client, activity.webView, "tel:123"));
        assertEquals(Uri.parse("tel:123"), started().getData());
        assertTrue(override(client, activity.webView, "https://t.me/velbenix"));
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        // An ordinary site URL stays in the WebView: the client returns false and nothing is
        // started.
        assertFalse(override(client, activity.webView, "https://site.example/"));
        assertNull(started());
    }

    @Test
    public void intentLinkWithNoAppLoadsItsFallback() {
        // With activity checks on, an intent that no app matches fails to start, which sends the
        // handler to the fallback URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String intentUrl = "intent://pay/#Intent;scheme=wallet;S.browser_fallback_url=https%3A%2F%2Fsite.example%2Fpay;end";
        assertTrue(override(client, activity.webView, intentUrl));
        // The URL-encoded fallback is decoded and loaded in whichever WebView saw the link, the
        // main one or the popup.
        assertEquals("https://site.example/pay", MainActivityTest.lastUrl(activity));
        WebView popup = openWindow(WebView.HitTestResult.UNKNOWN_TYPE);
        assertTrue(override(shadowOf(popup).getWebViewClient(), popup, intentUrl));
        assertEquals("https://site.example/pay", shadowOf(popup).getLastLoadedUrl());

        // a fallback that is no web address is not loaded
        String marketFallback = "intent://pay/#Intent;scheme=wallet;S.browser_fallback_url=market%3A%2F%2Fdetails%3Fid%3Dcom.wallet;end";
        // A fallback with another scheme is dropped: the link is still claimed, and both WebViews
        // keep their last URL.
        assertTrue(override(client, activity.webView, marketFallback));
        assertEquals("https://site.example/pay", MainActivityTest.lastUrl(activity));
        assertTrue(override(shadowOf(popup).getWebViewClient(), popup, marketFallback));
        assertEquals("https://site.example/pay", shadowOf(popup).getLastLoadedUrl());
    }

    @Test
    public void linkWindowHandsItsUrlToTheMainWebView() {
        WebView hidden = openWindow(WebView.HitTestResult.SRC_ANCHOR_TYPE);
        // A link window is not kept as popupWebView; its first page start goes to the main
        // WebView, and the window is destroyed.
        assertNull(activity.popupWebView);
        shadowOf(hidden).getWebViewClient().onPageStarted(hidden, "https://site.example/promo", null);
        ShadowLooper.idleMainLooper();
        assertEquals("https://site.example/promo", MainActivityTest.lastUrl(activity));
        assertTrue(shadowOf(hidden).wasDestroyCalled());

        WebView telegram = openWindow(WebView.HitTestResult.SRC_ANCHOR_TYPE);
        // The handed-over URL is put through the same external-link check, so this one leaves as a
        // VIEW intent instead of loading.
        shadowOf(telegram).getWebViewClient().onPageStarted(telegram, "https://t.me/velbenix", null);
        assertEquals("https://t.me/velbenix", started().getDataString());
    }

    @Test
    public void scriptPopupShowsThenHandsRealUrlToMainAndCloses() {
        WebView popup = openWindow(WebView.HitTestResult.UNKNOWN_TYPE);
        assertSame(popup, activity.popupWebView);
        ViewGroup parent = (ViewGroup) activity.webView.getParent();
        // A script window is placed in the main WebView's parent and gets the download bridge.
        assertSame(parent, popup.getParent());
        assertNotNull(shadowOf(popup).getJavascriptInterface("NativeDownload"));

        WebViewClient popupClient = shadowOf(popup).getWebViewClient();
        // A start on about:blank is ignored, so the popup stays open.
        popupClient.onPageStarted(popup, "about:blank", null);
        ShadowLooper.idleMainLooper();
        assertSame(popup, activity.popupWebView);

        // The first real URL goes to the main WebView, and the popup is detached, destroyed and
        // cleared.
        popupClient.onPageStarted(popup, "https://pay.example/qr", null);
        ShadowLooper.idleMainLooper();
        assertEquals("https://pay.example/qr", MainActivityTest.lastUrl(activity));
        assertNull(activity.popupWebView);
        assertNull(popup.getParent());
        assertTrue(shadowOf(popup).wasDestroyCalled());
    }

    @Test
    public void windowCloseAndPopupCrashClosePopup() {
        WebView popup = openWindow(WebView.HitTestResult.UNKNOWN_TYPE);
        // Closing from script tears the popup down the same way.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertNull(activity.popupWebView);
        assertTrue(shadowOf(popup).wasDestroyCalled());

        WebView second = openWindow(WebView.HitTestResult.UNKNOWN_TYPE);
        // A renderer crash in the popup is claimed with true and closes it too; a null detail is
        // accepted.
        assertTrue(shadowOf(second).getWebViewClient().onRenderProcessGone(second, null));
        assertNull(activity.popupWebView);
    }

    @Test
    public void javascriptDialogsSettleEveryWayOut() {
        JsResult alert = new JsResult(receiver);
        chrome.onJsAlert(activity.webView, "", "Hi", alert);
        click(DialogInterface.BUTTON_POSITIVE);
        JsResult confirm = new JsResult(receiver);
        chrome.onJsConfirm(activity.webView, "", "Sure?", confirm);
        click(DialogInterface.BUTTON_NEGATIVE);
        JsPromptResult prompt = new JsPromptResult(receiver);
        chrome.onJsPrompt(activity.webView, "", "Name?", "guest", prompt);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("raja");
        click(DialogInterface.BUTTON_POSITIVE);

        WebView popup = openWindow(WebView.HitTestResult.UNKNOWN_TYPE);
        WebChromeClient popupChrome = shadowOf(popup).getWebChromeClient();
        JsResult popupConfirm = new JsResult(receiver);
        popupChrome.onJsConfirm(popup, "", "Pay?", popupConfirm);
        click(DialogInterface.BUTTON_POSITIVE);
        JsResult popupAlert = new JsResult(receiver);
        popupChrome.onJsAlert(popup, "", "Done", popupAlert);
        // Cancelling the dialog itself rather than pressing a button must still settle the result,
        // by cancelling it.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        ShadowLooper.idleMainLooper();

        // Only positive presses reached the receiver, in click order, while the negative button
        // and the dialog cancel both cancelled their results.
        assertEquals(List.of(alert, prompt, popupConfirm), settled);
        // The prompt returns the edited text rather than its default.
        assertEquals("raja", prompt.getStringResult());
        assertTrue(shadowOf(confirm).wasCancelled());
        assertTrue(shadowOf(popupAlert).wasCancelled());
    }

    @Test
    public void fullScreenVideoTakesOneCustomViewAtATime() {
        View video = new View(activity);
        List<String> hidden = new ArrayList<>();
        chrome.onShowCustomView(video, () -> hidden.add("first"));
        // The custom view is added directly to the decor view, and the WebView is hidden while it
        // shows.
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, activity.webView.getVisibility());
        // A second request while one view is showing is turned down at once through its own hide
        // callback, and the first view stays.
        chrome.onShowCustomView(new View(activity), () -> hidden.add("second"));
        assertEquals(List.of("second"), hidden);
        assertSame(video, activity.customView);

        // Hiding removes the view, shows the WebView again and then calls the first view's
        // callback.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertNull(activity.customView);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(List.of("second", "first"), hidden);
    }

    @Test
    public void pagePermissionRequestIsGranted() {
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        List<String[]> granted = new ArrayList<>();
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://site.example"); }
            public String[] getResources() { return asked; }
            public void grant(String[] resources) { granted.add(resources); }
            public void deny() { }
        });
        ShadowLooper.idleMainLooper();
        // The page is granted exactly the resources it asked for, checked after the looper has
        // been idled.
        assertArrayEquals(asked, granted.get(0));
    }
}
