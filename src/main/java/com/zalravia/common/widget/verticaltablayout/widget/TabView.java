/*
 * Abstract tab cell that is a FrameLayout with a checked state, where subclasses supply the title,
 * title view, icon and badge. getTabView returns whatever getTabViewImpl yields, which is the tab
 * itself unless a subclass overrides it.
 */
package com.zalravia.common.widget.verticaltablayout.widget;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class TabView extends FrameLayout implements Checkable {

    public TabView(Context context) {
        super(context);
    }

    public TabView getTabViewImpl() {
        return this;
    }

    public View getTabView() {
        return getTabViewImpl();
    }

    public abstract TabTitle getTitle();
    public abstract TextView getTitleView();
    @Deprecated
    public abstract ImageView getIconView();
    public abstract TabIcon getIcon();
    public abstract NotificationBuilder getBadge();
}
