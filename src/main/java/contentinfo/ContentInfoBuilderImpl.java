package contentinfo;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

/**
 * Below API 31 there is no platform ContentInfo, so the builder itself is the payload.
 */
public final class ContentInfoBuilderImpl implements ContentInfoBuilder {
    public final ClipData clip;
    public final int source;
    public Uri linkUri;
    public Bundle extras;

    public ContentInfoBuilderImpl(ClipData clip, int source) {
        this.clip = clip;
        this.source = source;
    }

    @Override
    public final void setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public final void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public final Object build() {
        return this;
    }
}
