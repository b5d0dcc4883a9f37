// Stand-in for ZoomPreviewPicture's ZoomMediaLoader (not served): holds the app's image loader for the preview.
package com.previewlibrary;

import com.previewlibrary.loader.IZoomMediaLoader;

public final class ZoomMediaLoader {
    private static final ZoomMediaLoader INSTANCE = new ZoomMediaLoader();
    private IZoomMediaLoader loader;

    public static ZoomMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IZoomMediaLoader loader) {
        this.loader = loader;
    }

    /** Throws while no loader has been set. */
    public IZoomMediaLoader getLoader() {
        if (loader == null) throw new NullPointerException("ZoomMediaLoader loader not set");
        return loader;
    }
}
