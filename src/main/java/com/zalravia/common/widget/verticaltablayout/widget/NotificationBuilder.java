package com.zalravia.common.widget.verticaltablayout.widget;

/** The badge of a vertical tab. */
public class NotificationBuilder {
}
