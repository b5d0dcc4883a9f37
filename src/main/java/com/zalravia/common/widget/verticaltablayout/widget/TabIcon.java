package com.zalravia.common.widget.verticaltablayout.widget;

/** The icon of a vertical tab. */
public class TabIcon {
}
