/*
 * Lets popup page script pass base64 data to a SaveBase64Task with code 3, moving the work from
 * the script bridge thread onto the UI thread.
 */
package app.callbacks;

import android.webkit.JavascriptInterface;

import com.velbenix.app.MainActivity;

import tasks.SaveBase64Task;

public final class NativeDownloadBridge {
    public final MainActivity activity;

    public NativeDownloadBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void saveBase64(String base64Data, String fileName) {
        activity.runOnUiThread(new SaveBase64Task(this, 3, base64Data));
    }
}
