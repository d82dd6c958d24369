package contract;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityResultContract {
    public abstract Intent createIntent(ComponentActivity context, Intent input);

    public abstract Object parseResult(int resultCode, Intent intent);

    public SynchronousResult getSynchronousResult(ComponentActivity context, Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }
}
