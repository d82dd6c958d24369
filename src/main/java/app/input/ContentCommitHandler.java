/*
 * Serves two roles. As an activity-result callback, it forwards the result to
 * MainActivity.handleFileChooserResult with the target as the activity. In commitContent, it
 * treats the target as a View, wraps content committed by an input method into a ContentInfo and
 * offers it to that view. The target's type must match the path used, or the cast throws.
 */
package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.velbenix.app.MainActivity;

import contentinfo.ContentInfoBuilder;
import contentinfo.ContentInfoBuilderApi31;
import contentinfo.ContentInfoBuilderImpl;
import contentinfo.ViewContentReceiver;

import inputcontent.InputContentInfoWrapper;

import inputinfo.InputConnectionInfo;

public final class ContentCommitHandler implements ActivityResultCallback {
  public final Object target;

  public ContentCommitHandler(Object target) {
    this.target = target;
  }

  @Override
  public final void onActivityResult(Object result) {
    MainActivity.handleFileChooserResult((MainActivity) this.target, (ActivityResult) result);
  }

  public final boolean commitContent(InputConnectionInfo info, int flags, Bundle opts) {
    View v = (View) this.target;

    Bundle extras;
    // the IME grants read permission on the content URI
    if (Build.VERSION.SDK_INT >= 25 && (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
      try {
        ((InputContentInfoWrapper) info.impl).requestPermission();
      } catch (Exception e) {
        Log.w("InputConnectionCompat", "Can\'t insert content from IME; requestPermission() failed", e);
        // If permission cannot be obtained, the content is refused and nothing is built.
        return false;
      }

      InputContentInfo ic = (InputContentInfo) ((InputContentInfoWrapper) info.impl).getInputContentInfo();
      // The opts bundle is copied, not modified, and the InputContentInfo is added so the receiver
      // can reach it.
      if (opts == null) {
        extras = new Bundle();
      }
      else {
        extras = new Bundle(opts);
      }

      extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", ic);
    }
    else {
      // Below API 25 or without the grant flag, opts is passed on as it is and may stay null.
      extras = opts;
    }

    ClipData clip = new ClipData(((InputContentInfoWrapper) info.impl).getDescription(),
        new ClipData.Item(((InputContentInfoWrapper) info.impl).getContentUri()));

    // the content comes from the input method
    ContentInfoBuilder cib;
    if (Build.VERSION.SDK_INT >= 31) {
      cib = new ContentInfoBuilderApi31(clip, ContentInfo.SOURCE_INPUT_METHOD);
    }
    else {
      cib = new ContentInfoBuilderImpl(clip, ContentInfo.SOURCE_INPUT_METHOD);
    }

    cib.setLinkUri(((InputContentInfoWrapper) info.impl).getLinkUri());
    cib.setExtras(extras);
    // Returns true only when performReceiveContent leaves no remainder, meaning the view consumed
    // all of the content.
    return ViewContentReceiver.performReceiveContent(v, cib.build()) == null;
  }
}
