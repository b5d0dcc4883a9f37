// Stand-in for XPopup (com.lxj.xpopup.core.ImageViewerPopupView), not served: the image viewer popup type.
package com.lxj.xpopup.core;

import android.content.Context;

public class ImageViewerPopupView extends BasePopupView {
    public ImageViewerPopupView(Context context) {
        super(context);
    }
}
