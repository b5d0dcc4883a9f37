package com.zalravia.common.widget.verticaltablayout.widget;

/** The title of a vertical tab. */
public class TabTitle {
}
