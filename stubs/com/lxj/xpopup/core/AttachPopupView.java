// Stand-in for XPopup (com.lxj.xpopup.core.AttachPopupView), not served: a popup meant to sit by an anchor view.
package com.lxj.xpopup.core;

import android.content.Context;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }
}
