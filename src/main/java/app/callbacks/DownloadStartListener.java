/*
 * WebView download listener that dispatches by mode. Mode 0 hands every argument to
 * MainActivity.handleDownload, with the owner as the activity. Any other mode expects the owner to
 * be a MainChromeClient whose own owner is the MainActivity. It then routes by URL scheme: blob
 * URLs are read by script inside the popup WebView, data URLs are saved by the activity, and
 * everything else is queued with the system DownloadManager.
 */
package app.callbacks;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.velbenix.app.MainActivity;

public final class DownloadStartListener implements DownloadListener {
   public final int mode;
   public final Object owner;

   public DownloadStartListener(int mode, Object owner) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
      switch(this.mode) {
      case 0:
         MainActivity.handleDownload((MainActivity)this.owner, url, userAgent, contentDisposition, mimetype, contentLength);
         break;
      default:
         MainChromeClient c = (MainChromeClient)this.owner;
         MainActivity activity = (MainActivity)c.owner;
         boolean blob = url != null && url.startsWith("blob:");
         if (blob) {
            // blob URLs are only readable inside the page, so fetch it there and hand it back as base64
            activity.blobRequested = true;
            // Backslashes are escaped before quotes so the URL stays one single-quoted JavaScript
            // string. Reversing the order would double the backslash added before each quote. The
            // script returns the data through the NativeDownload interface under a fixed file
            // name.
            activity.popupWebView.evaluateJavascript("(function(){var xhr=new XMLHttpRequest();xhr.open('GET','" + url.replace("\\", "\\\\").replace("'", "\\'") + "',true);xhr.responseType='blob';xhr.onload=function(){var r=new FileReader();r.onloadend=function(){window.NativeDownload.saveBase64(r.result,'QRIS.png');};r.readAsDataURL(xhr.response);};xhr.send();})()", null);
         } else {
            boolean data = url != null && url.startsWith("data:");
            if (data) {
               activity.saveDataUrlToDownloads(url, contentDisposition, mimetype);
            } else {
               try {
                  DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                  // The name is guessed from the URL, the Content-Disposition header and the MIME
                  // type, and the file is saved in the public Downloads folder.
                  String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                  // Keeps the system notification shown while running and after completion.
                  request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                  request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                  request.setMimeType(mimetype);
                  // The WebView's cookies for this URL and its user agent are copied so the server
                  // sees the same client.
                  String cookie = CookieManager.getInstance().getCookie(url);
                  if (cookie != null) {
                     request.addRequestHeader("Cookie", cookie);
                  }

                  request.addRequestHeader("User-Agent", userAgent);
                  ((DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                  Toast.makeText(activity, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
               } catch (Exception exception) {
                  Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
               }
            }
         }
      }

   }
}
