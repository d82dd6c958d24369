package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * Wraps the platform's InputContentInfo for ContentCommitHandler.commitContent.
 */
public final class InputContentInfoWrapper {
    public final InputContentInfo info;

    public InputContentInfoWrapper(InputContentInfo info) {
        this.info = info;
    }

    public final Uri getContentUri() {
        return this.info.getContentUri();
    }

    public final ClipDescription getDescription() {
        return this.info.getDescription();
    }

    public final Uri getLinkUri() {
        return this.info.getLinkUri();
    }

    public final Object getInputContentInfo() {
        return this.info;
    }

    public final void requestPermission() {
        this.info.requestPermission();
    }
}
