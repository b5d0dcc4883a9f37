package com.zalravia.universal.video.player;

import android.content.Context;
import android.util.AttributeSet;

/** The player of a finished dub, shown with the material's cover. */
public class DubResultVideo extends SampleCoverVideo {
    public DubResultVideo(Context context) {
        super(context);
    }

    public DubResultVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public DubResultVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
