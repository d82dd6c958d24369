package androidx.activity;

import android.webkit.PermissionRequest;
import android.webkit.WebView;

import app.callbacks.MainChromeClient;
import app.callbacks.MainWebViewClient;

import com.velbenix.app.MainActivity;

/**
 * Mode 6 grants a page's permission request the resources it asked for, mode 7 has the
 * MainWebViewClient's activity close its popup, and any other mode destroys the WebView.
 */
public final class WebViewTask implements Runnable {
  public final int mode;
  public final Object target;

  public WebViewTask(int mode, Object target) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (this.mode) {
      case 6:
        PermissionRequest request = (PermissionRequest) this.target;
        request.grant(request.getResources());
        break;
      case 7:
        MainWebViewClient client = (MainWebViewClient) this.target;
        ((MainActivity) ((MainChromeClient) client.owner).owner).closePopupWebView();
        break;
      default:
        ((WebView) this.target).destroy();
    }
  }
}
