package contentinfo;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

public final class ViewContentReceiver {
    /**
     * Returns what the view's receiver did not consume, or null when it took everything. Below
     * API 31 views have no receiver, so the whole payload comes back.
     */
    public static Object performReceiveContent(View view, Object payload) {
        if (Build.VERSION.SDK_INT >= 31) {
            return view.performReceiveContent((ContentInfo) payload);
        }
        return payload;
    }
}
