/*
 * Handles page-level browser events for the main WebView and for popups, with behaviour chosen by
 * mode. In mode 1 the owner is the activity, and events drive its loading overlay, fullscreen
 * video, file picker, permission requests and new windows. In other modes the owner is the parent
 * client, and most events fall back to WebChromeClient defaults. onCreateWindow connects the two
 * by giving each popup a new instance that has this object as owner, so popup code reaches the
 * activity through owner.owner.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.velbenix.app.MainActivity;

public final class MainChromeClient extends WebChromeClient {
    // MainActivity in mode 1, otherwise the MainChromeClient that opened the popup
    public final Object owner;
    // 0: popup window, 1: main WebView
    public int mode;

    /**
     * Mode given to the chrome clients of popups built in onCreateWindow.
     */
    public static final int DEFAULT_MODE = 0;


    /**
     * The owner must match the mode, because methods cast it without checking: a MainActivity for
     * mode 1 and a MainChromeClient for mode 0.
     */
    public MainChromeClient(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onCloseWindow(WebView window) {

        // Both branches close the activity's popup; in mode 0 the activity is reached through the
        // parent client.
        switch (mode) {
            default:
                ((MainActivity) owner).closePopupWebView();
                break;
            case 0:
                ((MainActivity) ((MainChromeClient) owner).owner).closePopupWebView();
                break;
        }
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // Only the main WebView forwards permission requests, by posting a WebViewTask with code 6
        // to the activity handler; popups get the default, which denies them.
        if (mode != 1) {
            super.onPermissionRequest(request);
        } else {
            ((MainActivity) owner).handler.post(new androidx.activity.WebViewTask(6, request));
        }
    }

    @Override
    public final void onProgressChanged(WebView webview, int progress) {
        if (mode != 1) {
            super.onProgressChanged(webview, progress);
        } else {
            MainActivity activity = (MainActivity) owner;
            // Progress is shown only while the overlay is visible, and it is capped at 90. For
            // example, 45 shows 45%, but 100 still shows 90% until the overlay is hidden.
            if (activity.loadingOverlay.getVisibility() == View.VISIBLE) {
                int p = Math.min(progress, 90);
                activity.loadingProgress.setProgress(p);

                // The first load shows a download hint and later loads clear it; loadingHint may
                // be null, so it is checked each time.
                if (activity.isFirstLoad) {
                    activity.loadingPercent.setText(p + "%");
                    if (activity.loadingHint != null) {
                        activity.loadingHint.setText("Downloading...");
                    }
                } else {
                    activity.loadingPercent.setText(p + "%");
                    if (activity.loadingHint != null) {
                        activity.loadingHint.setText("");
                    }
                }
            }
        }
    }

    @Override
    public final void onHideCustomView() {
        if (mode != 1) {
            super.onHideCustomView();
        } else {
            MainActivity activity = (MainActivity) owner;
            // Nothing happens unless a custom view is showing. The view is removed and cleared
            // before its callback is told, and then the WebView is shown again.
            if (activity.customView != null) {
                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                decorView.removeView(activity.customView);
                activity.customView = null;
                if (activity.customViewCallback != null) {
                    activity.customViewCallback.onCustomViewHidden();
                    activity.customViewCallback = null;
                }
                activity.webView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        if (mode != 1) {
            super.onShowCustomView(view, callback);
        } else {
            MainActivity activity = (MainActivity) owner;
            // Only one custom view can show at a time, so a second one is refused by reporting it
            // hidden at once.
            if (activity.customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            activity.customView = view;
            activity.customViewCallback = callback;
            // The view covers the whole window through the decor view, and the WebView stays
            // hidden beneath it until onHideCustomView.
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            decorView.addView(activity.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            activity.webView.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onJsPrompt(WebView webview, String url, String message, String defaultValue, JsPromptResult result) {
        if (mode != 1) {
            return super.onJsPrompt(webview, url, message, defaultValue, result);
        } else {
            MainActivity activity = (MainActivity) owner;
            // The field starts with the page's default text. Returning true makes WebView wait for
            // the dialog's listeners to finish the JsPromptResult; the OK listener receives the
            // field.
            EditText editText = new EditText(activity);
            editText.setText(defaultValue);
            new AlertDialog.Builder(activity).setMessage(message).setView(editText).setPositiveButton("OK", new JsPromptClickListener(result, editText)).setNegativeButton("Batal", new JsDialogClickListener(result, 6)).setOnCancelListener(new JsDialogCancelListener(result, 4)).show();
            return true;
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webview, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        if (mode != 1) {
            return super.onShowFileChooser(webview, filePathCallback, params);
        } else {
            MainActivity activity = (MainActivity) owner;
            // A pending earlier callback is answered with null first, because WebView expects each
            // chooser callback to be answered; only the newest one is kept.
            if (activity.fileUploadCallback != null) {
                activity.fileUploadCallback.onReceiveValue(null);
            }
            activity.fileUploadCallback = filePathCallback;
            Intent intent = params.createIntent();
            boolean launched = true;
            // If the launcher throws, the callback is dropped and false is returned, which tells
            // WebView that the callback will not be called.
            try {
                activity.fileChooserLauncher.launch(intent);
            } catch (Exception e) {
                activity.fileUploadCallback = null;
                launched = false;
            }
            return launched;
        }
    }

    @Override
    public final boolean onCreateWindow(WebView webview, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (mode != 1) {
            return super.onCreateWindow(webview, isDialog, isUserGesture, resultMsg);
        } else {
            // A known hit-test type means a tap on a link or a similar element. That window gets a
            // throwaway WebView whose mode 1 client hands the URL onward; other windows, such as
            // ones opened by script, get a full popup.
            WebView.HitTestResult result = webview.getHitTestResult();
            MainActivity activity = (MainActivity) owner;
            if (result != null && result.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                WebView tempWebView = new WebView(activity);
                tempWebView.setWebViewClient(new MainWebViewClient(1, this));
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(tempWebView);
            } else {
                // Only one popup exists at a time, so an earlier one is closed first.
                if (activity.popupWebView != null) {
                    activity.closePopupWebView();
                }
                activity.popupWebView = new WebView(activity);
                activity.popupWebView.setBackgroundColor(Color.BLACK);
                // The popup gets script, DOM storage, third-party cookies and the NativeDownload
                // bridge, with mixed content blocked and zoom turned off.
                WebSettings settings = activity.popupWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(false);
                settings.setSupportZoom(false);
                settings.setBuiltInZoomControls(false);
                CookieManager.getInstance().setAcceptThirdPartyCookies(activity.popupWebView, true);
                activity.popupWebView.addJavascriptInterface(new NativeDownloadBridge(activity), "NativeDownload");
                // Its clients use mode 0 with this object as owner, so their callbacks reach the
                // activity through this client.
                activity.popupWebView.setWebViewClient(new MainWebViewClient(0, this));
                activity.popupWebView.setWebChromeClient(new MainChromeClient(DEFAULT_MODE, this));
                activity.popupWebView.setDownloadListener(new DownloadStartListener(1, this));
                // The main WebView's parent must be a FrameLayout. The popup fills it.
                FrameLayout parent = (FrameLayout) activity.webView.getParent();
                parent.addView(activity.popupWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(activity.popupWebView);
            }
            // The transport must be filled before the message is sent, because sending it hands
            // the new WebView to the opening page; returning true confirms that a window was made.
            resultMsg.sendToTarget();
            return true;
        }
    }

    /**
     * Shorthand for the main WebView's client, in mode 1.
     */
    public MainChromeClient(MainActivity activity) {
        this(1, activity);
    }

    @Override
    public final boolean onJsAlert(WebView webview, String url, String message, JsResult result) {
        // Mode 0 builds the dialog on the activity reached through the parent client, with
        // listener codes 5 and 3; other modes use the owner directly with code 0. Returning true
        // makes WebView wait for the listeners.
        switch (mode) {
            case 0:
                new AlertDialog.Builder((MainActivity) ((MainChromeClient) owner).owner)
                        .setMessage(message)
                        .setPositiveButton("OK", new JsDialogClickListener(result, 5))
                        .setOnCancelListener(new JsDialogCancelListener(result, 3))
                        .show();
                return true;

            default:
                new AlertDialog.Builder((MainActivity) owner)
                        .setMessage(message)
                        .setPositiveButton("OK", new JsDialogClickListener(result, 0))
                        .setOnCancelListener(new JsDialogCancelListener(result, 0))
                        .show();
                return true;
        }
    }

    @Override
    public final boolean onJsConfirm(WebView webview, String url, String message, JsResult result) {
        // Same split as onJsAlert: the OK, Batal and cancel listeners each get their own code for
        // each mode.
        switch (mode) {
            case 0:
                new AlertDialog.Builder((MainActivity) ((MainChromeClient) owner).owner)
                        .setMessage(message)
                        .setPositiveButton("OK", new JsDialogClickListener(result, 3))
                        .setNegativeButton("Batal", new JsDialogClickListener(result, 4))
                        .setOnCancelListener(new JsDialogCancelListener(result, 2))
                        .show();
                return true;

            default:
                new AlertDialog.Builder((MainActivity) owner)
                        .setMessage(message)
                        .setPositiveButton("OK", new JsDialogClickListener(result, 1))
                        .setNegativeButton("Batal", new JsDialogClickListener(result, 2))
                        .setOnCancelListener(new JsDialogCancelListener(result, 1))
                        .show();
                return true;
        }
    }
}
