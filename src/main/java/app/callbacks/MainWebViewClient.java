/*
 * Handles navigation events for three kinds of WebView, chosen by mode. The main WebView (mode 2)
 * waits for the first finished page outside two intermediate hosts and records its host and
 * rotator as working. After that, failures of that host reload the entry with the last working
 * rotator; before it, failures go to onLoadError. Popups (mode 0) and link-opened windows (mode 1)
 * keep no pages: each non-blank URL they start goes to the main WebView, or to an outside app, and
 * then a task is posted to the activity. The main client also rebuilds its WebView when the
 * renderer dies.
 */
package app.callbacks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velbenix.app.MainActivity;
import com.velbenix.app.R;

public final class MainWebViewClient extends WebViewClient {
    // MainActivity in mode 2, otherwise the MainChromeClient that opened the window
    public final Object owner;
    // 0: popup window, 1: short-lived window opened by a link click, 2: main WebView
    public int mode;

    /**
     * The owner must match the mode: a MainActivity for mode 2, and for modes 0 and 1 a
     * MainChromeClient whose owner is the activity.
     */
    public MainWebViewClient(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView webview, String url) {
        switch (mode) {
            default:
                super.onPageFinished(webview, url);
                return;

            case 2:
                super.onPageFinished(webview, url);
                // Only the first finished page counts. Null URLs and the two intermediate hosts
                // are skipped, and siteLoaded blocks repeats until something clears it, as
                // onRenderProcessGone does.
                if (url == null) return;
                if (url.contains("klik-ini.info") || url.contains("onlink.pro")) return;
                MainActivity activity = (MainActivity) owner;
                if (activity.siteLoaded) return;
                activity.siteLoaded = true;
                // Later error handlers compare against the host recorded here; retryCount goes
                // back to 0, and the rotator index is stored as the last one that worked.
                activity.moneysiteHost = Uri.parse(url).getHost();
                activity.retryCount = 0; // ✅ reset retry counter (halaman target sukses)

                // Simpan rotator index ini sebagai "terakhir kali berhasil"
                activity.saveWorkingRotator(activity.rotatorIndex);

                activity.hideLoading(); // ✅ sembunyiin loading overlay
                // History is cleared so that going back cannot return to the pages that led here.
                webview.clearHistory();

                // ✅ cek update setelah halaman target sukses dibuka
                try {
                    String host = Uri.parse(url).getHost();
                    if (host != null) activity.checkForUpdate(host);
                } catch (Exception ignored) {
                }
        }
    }

    @Override
    public final void onPageStarted(WebView webview, String url, Bitmap favicon) {
        switch (mode) {
            case 0:
                super.onPageStarted(webview, url, favicon);
                // A popup never shows pages itself: any real URL is stopped and loaded in the main
                // WebView, then task code 7 is posted with this client.
                if (url != null && !url.equals("about:blank") && !url.isEmpty()) {
                    webview.stopLoading();
                    ((MainActivity) ((MainChromeClient) owner).owner).webView.loadUrl(url);
                    ((MainActivity) ((MainChromeClient) owner).owner).handler.post(new androidx.activity.WebViewTask(7, this));
                }
                return;

            case 1:
                // The throwaway window stops at once. Telegram hosts open in an outside app, with
                // failures ignored, and everything else loads in the main WebView; then the window
                // is passed on with task code 8.
                if (url != null && !url.equals("about:blank") && !url.isEmpty()) {
                    webview.stopLoading();

                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();

                    if (host != null && (host.endsWith("t.me") || host.endsWith("telegram.me"))) {
                        try {
                            ((MainActivity) ((MainChromeClient) owner).owner).startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (Exception ignored) {
                        }
                    } else {
                        ((MainActivity) ((MainChromeClient) owner).owner).webView.loadUrl(url);
                    }

                    ((MainActivity) ((MainChromeClient) owner).owner).handler.post(new androidx.activity.WebViewTask(8, webview));
                }
                return;

            default:
                super.onPageStarted(webview, url, favicon);
                // Main WebView pages outside the intermediate hosts get the cache mode
                // LOAD_DEFAULT.
                if (url != null && !url.contains("klik-ini.info") && !url.contains("onlink.pro")) {
                    webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                }
        }
    }

    @Override
    public final void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
        if (mode != 2) {
            super.onReceivedError(webview, request, error);
        } else {
            super.onReceivedError(webview, request, error);
            // Subresource failures are ignored; only a failure of the main document is acted on.
            if (!request.isForMainFrame()) return;

            MainActivity activity = (MainActivity) owner;
            // Before any page has loaded, the failure goes to onLoadError. After that, only
            // failures on the recorded host restart the entry with the last working rotator;
            // failures on other hosts are left alone.
            if (!activity.siteLoaded) {
                // ✅ error saat halaman target belum sukses dimuat
                activity.onLoadError();
                return;
            }

            // Halaman target sudah pernah sukses, tapi sekarang error
            String failedHost = request.getUrl().getHost();
            if (activity.moneysiteHost != null && activity.moneysiteHost.equals(failedHost)) {
                // Reset retry counter dan pakai rotator terakhir yang berhasil
                activity.retryCount = 0;
                activity.rotatorIndex = activity.getLastWorkingRotator();
                activity.loadEntry(); // ulangi entry asli
            }
        }
    }


    @Override
    public final boolean onRenderProcessGone(WebView oldWebView, RenderProcessGoneDetail detail) {
        switch (mode) {
            // Returning true tells the system the renderer loss was handled, so the app is not
            // killed; a popup is simply closed.
            case 0:
                ((MainActivity) ((MainChromeClient) owner).owner).closePopupWebView();
                return true;

            default:
                return super.onRenderProcessGone(oldWebView, detail);

            case 2:
                // WebView crash/terminated by system — recover automatically
                MainActivity activity = (MainActivity) owner;
                // Only the current main WebView is rebuilt; the death of any other view in mode 2
                // is still reported as handled. The dead view is detached and destroyed before the
                // new one takes its id and place.
                if (oldWebView == activity.webView) {
                    // Remove dead WebView from the view hierarchy
                    ViewGroup parent = (FrameLayout) oldWebView.getParent();
                    if (parent != null) parent.removeView(activity.webView);
                    activity.webView.destroy();

                    // Create a fresh WebView
                    activity.webView = new WebView(activity);
                    activity.webView.setId(R.id.webview);
                    if (parent != null) {
                        // Index 0 puts the new view at the bottom so overlays and popups in the
                        // same parent stay on top.
                        parent.addView(activity.webView, 0,
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                    // setupWebView prepares the new view before loadEntry, and siteLoaded is
                    // cleared so that the next finished page is recorded again.
                    activity.setupWebView();

                    // Reset state and reload
                    activity.siteLoaded = false;
                    activity.loadEntry();
                }
                return true;
        }
    }

    @Override
    public final void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
        if (mode != 2) {
            super.onReceivedSslError(webview, handler, error);
        } else {
            // The SSL error is always cancelled, so the page never loads past it. Recovery then
            // follows onReceivedError, with the host taken from the error's URL.
            handler.cancel();
            MainActivity activity = (MainActivity) owner;
            if (!activity.siteLoaded) {
                // ✅ SSL error saat halaman target belum sukses dimuat
                activity.onLoadError();
                return;
            }
            // Halaman target sudah pernah sukses, tapi SSL error sekarang
            String failedHost = Uri.parse(error.getUrl()).getHost();
            if (activity.moneysiteHost != null && activity.moneysiteHost.equals(failedHost)) {
                activity.retryCount = 0;
                activity.rotatorIndex = activity.getLastWorkingRotator();
                activity.loadEntry();
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
        // Intent URLs and other non-web schemes go to apps and are always consumed by returning
        // true; http and https return false, so the WebView loads them itself. Mode 2 does the
        // same and also sends Telegram hosts outside, while mode 1 uses the default.
        switch (mode) {
            case 0:
                Uri uri0 = request.getUrl();
                String scheme0 = uri0.getScheme();
                if ("intent".equals(scheme0)) {
                    try {
                        // The target is limited to browsable activities by adding the category and
                        // clearing component and selector.
                        // If no app handles it, an http(s) browser_fallback_url loads in this
                        // WebView. A parse failure still consumes the URL.
                        Intent intent = Intent.parseUri(uri0.toString(), Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        try {
                            ((MainActivity) ((MainChromeClient) owner).owner).startActivity(intent);
                        } catch (Exception e) {
                            String fallback = intent.getStringExtra("browser_fallback_url");
                            if (URLUtil.isNetworkUrl(fallback)) {
                                webview.loadUrl(fallback);
                            }
                        }
                        return true;
                    } catch (Exception ignored) {
                        return true;
                    }
                } else {
                    // Any other scheme is sent as ACTION_VIEW; if no app accepts it, the URL is
                    // simply dropped.
                    if (scheme0 != null && !"http".equals(scheme0) && !"https".equals(scheme0)) {
                        try {
                            ((MainActivity) ((MainChromeClient) owner).owner).startActivity(new Intent(Intent.ACTION_VIEW, uri0));
                        } catch (Exception ignored) {
                        }
                        return true;
                    }
                    return false;
                }

            default:
                return super.shouldOverrideUrlLoading(webview, request);

            case 2: {
                MainActivity activity = (MainActivity) owner;
                Uri uri2 = request.getUrl();
                String scheme2 = uri2.getScheme();
                if ("intent".equals(scheme2)) {
                    try {
                        Intent intent = Intent.parseUri(uri2.toString(), Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            String fallback = intent.getStringExtra("browser_fallback_url");
                            if (URLUtil.isNetworkUrl(fallback)) {
                                webview.loadUrl(fallback);
                            }
                        }
                        return true;
                    } catch (Exception ignored) {
                        return true;
                    }
                } else if (scheme2 != null && !"http".equals(scheme2) && !"https".equals(scheme2)) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri2));
                    } catch (Exception ignored) {
                    }
                    return true;
                } else {
                    // http/https (or no scheme): only intercept t.me / telegram.me
                    String host2 = uri2.getHost();
                    // For example, a t.me link opens outside and returns true, while example.com
                    // returns false and loads here.
                    if (host2 != null && (host2.endsWith("t.me") || host2.endsWith("telegram.me"))) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri2));
                        } catch (Exception ignored) {
                        }
                        return true;
                    }
                    return false;
                }
            }
        }
    }

    /**
     * Shorthand for the main WebView's client, in mode 2.
     */
    public MainWebViewClient(MainActivity activity) {
        this(2, activity);
    }
}
