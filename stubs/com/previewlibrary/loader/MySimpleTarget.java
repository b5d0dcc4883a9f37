// Stand-in for ZoomPreviewPicture's load callback (not served): told when a preview picture is shown or failed.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
