// Stand-in for androidx.activity.result.ActivityResultCallback (AndroidX Activity), which no
// registry here serves.
package androidx.activity.result;

public interface ActivityResultCallback {
    void onActivityResult(Object result);
}
