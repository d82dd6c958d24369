/*
 * Robolectric tests for file picking and downloading in the activity's WebViews. They cover the
 * file chooser, data-URL and HTTP downloads from the main DownloadListener, and blob downloads in
 * a script-opened popup that are saved through its JavaScript bridge. Each test gets a freshly
 * started activity. Helpers drive one chooser round trip, catch the bytes written to the first
 * Downloads row, and read the display name of the last insert. Results are checked through the
 * callback list, the content resolver and DownloadManager shadows, and the latest toast.
 */
package com.velbenix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.callbacks.NativeDownloadBridge;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class UploadDownloadTest {
    /**
     * JUnit makes a new instance for each test method, so each test runs against its own activity.
     */
    final MainActivity activity = MainActivityTest.start();
    /**
     * Every chooser callback appends its Uri array here, null included, so picked.get(n) holds the
     * result of the n-th choose call.
     */
    final List<Uri[]> picked = new ArrayList<>();

    /**
     * Opens the chooser in multiple-pick mode for images, checks that the activity started a
     * GET_CONTENT intent for a result, and feeds back resultCode and data as the user's answer.
     */
    void choose(int resultCode, Intent data) {
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        assertTrue(chrome.onShowFileChooser(activity.webView, picked::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }));
        // receiveResult matches the started intent back to the request code the activity used, so
        // the answer reaches the pending callback.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, resultCode, data);
    }

    /** Catches what the test's first insert into MediaStore's Downloads (id 1) is written with. */
    ByteArrayOutputStream downloads() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), out);
        return out;
    }

    /**
     * Reads DISPLAY_NAME from the most recent insert; with no inserts at all, the index lookup
     * throws.
     */
    String savedName() {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        return inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Downloads.DISPLAY_NAME);
    }

    @Test
    public void pickingOneFileSeveralAndCancelling() {
        Uri photo = Uri.parse("content://media/picked/1");
        // A single pick arrives in the intent's data and is passed on as a one-element array; the
        // stored callback is cleared afterwards.
        choose(Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[] {photo}, picked.get(0));
        assertNull(activity.fileUploadCallback);

        Intent several = new Intent();
        // Several picks arrive as ClipData items and are passed on in item order, with no data set
        // on the intent.
        ClipData clip = ClipData.newRawUri("", photo);
        clip.addItem(new ClipData.Item(Uri.parse("content://media/picked/2")));
        several.setClipData(clip);
        choose(Activity.RESULT_OK, several);
        assertArrayEquals(new Uri[] {photo, Uri.parse("content://media/picked/2")}, picked.get(1));

        // Cancelling still calls the callback, but with null rather than an empty array.
        choose(Activity.RESULT_CANCELED, null);
        assertNull(picked.get(2));
    }

    @Test
    public void dataUrlDownloadLandsWithDecodedBytes() {
        // The stream is registered before the download so that the decoded bytes written to the
        // new Downloads row land in out.
        ByteArrayOutputStream out = downloads();
        DownloadListener listener = shadowOf(activity.webView).getDownloadListener();
        // The name comes from the content-disposition header, and the base64 body after the comma
        // is decoded and written.
        listener.onDownloadStart("data:text/plain;base64,SGFsbyBSYWph", "UA", "attachment; filename=\"note.txt\"", "text/plain", 8);
        assertEquals("Halo Raja", out.toString());
        assertEquals("note.txt", savedName());
        assertEquals("Saved note.txt to Downloads", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unnamedDataUrlIsSavedUnderGenericNameWithTypeExtension() {
        // With no content-disposition, the name falls back to a generic one and takes its
        // extension from the MIME type, image/png giving .png.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("data:image/png;base64,iVBORw0KGgo/AAAA", "UA", null, "image/png", 12);
        assertEquals("downloadfile.png", savedName());
    }

    @Test
    public void malformedDataUrlEndsInFailureToast() {
        // A data URL with no comma has no body, and the failure ends in a toast rather than an
        // exception.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("data:text/plain;base64", "UA", null, "text/plain", 0);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpDownloadIsEnqueuedWithCookieAndUserAgent() {
        // The cookie stored for this URL and the user agent passed in by the WebView must both be
        // copied into the DownloadManager request headers.
        CookieManager.getInstance().setCookie("https://site.example/file.pdf", "session=abc");
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://site.example/file.pdf", "VelbenixUA", "attachment; filename=\"slip.pdf\"", "application/pdf", 100);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        List<Pair<String, String>> headers = shadowOf(request).getRequestHeaders();
        assertTrue(headers.contains(Pair.create("Cookie", "session=abc")));
        assertTrue(headers.contains(Pair.create("User-Agent", "VelbenixUA")));
        assertEquals("Downloading slip.pdf", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupBlobIsSavedAsQrisPng() {
        // An unknown hit-test type makes onCreateWindow open a visible popup that is kept as
        // popupWebView.
        shadowOf(activity.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = transport;
        shadowOf(activity.webView).getWebChromeClient().onCreateWindow(activity.webView, false, false, message);
        WebView popup = activity.popupWebView;
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, popup.getSettings().getMixedContentMode());
        // The bridge object is read off the popup by the interface name the page's script calls.
        NativeDownloadBridge bridge = (NativeDownloadBridge) shadowOf(popup).getJavascriptInterface("NativeDownload");
        // a call that no blob download asked for saves nothing
        bridge.saveBase64("data:image/png;base64,iVBORw0K", "QRIS.png");
        // Saving goes through the main looper, so it is idled before checking that no row was
        // inserted.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

        shadowOf(popup).getDownloadListener().onDownloadStart("blob:https://pay.example/42", "UA", null, "image/png", 0);
        // A blob download makes the popup evaluate script that contains the quoted blob URL.
        assertTrue(shadowOf(popup).getLastEvaluatedJavascript().contains("'blob:https://pay.example/42'"));
        ByteArrayOutputStream out = downloads();
        // With a blob download pending, the bridge does save, and the name passed with the data is
        // replaced by the one the activity chose.
        bridge.saveBase64("data:image/png;base64,iVBORw0K", "ignored.png");
        ShadowLooper.idleMainLooper();
        assertEquals("QRIS.png", savedName());
        // out holds what the bridge decoded from the data URL's body.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n'}, out.toByteArray());
    }
}
