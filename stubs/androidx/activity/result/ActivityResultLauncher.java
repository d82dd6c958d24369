// Stand-in for androidx.activity.result.ActivityResultLauncher (AndroidX Activity), which no
// registry here serves. launch(input) starts the contract's intent for a result.
package androidx.activity.result;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import contract.ActivityResultContract;

/**
 * Final class with launch only; the AndroidX launcher is abstract and also offers unregister.
 */
public final class ActivityResultLauncher {
    public final ComponentActivity activity;
    public final ActivityResultContract contract;
    public final ActivityResultCallback callback;
    public final int requestCode;

    public ActivityResultLauncher(ComponentActivity activity, ActivityResultContract contract,
            ActivityResultCallback callback, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public final void launch(Intent input) {
        activity.startActivityForResult(contract.createIntent(activity, input), requestCode);
    }
}
