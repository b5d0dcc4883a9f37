package unnamed;

import android.net.Uri;

/**
 * What one fetch reads: the uri of the image.
 */
public class FetchContext {

    public final Uri uri;

    public FetchContext(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
