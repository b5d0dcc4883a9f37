// Stand-in for GSYVideoPlayer's resource class (not served): its names point at the app's own
// resources of the same name.
package com.shuyu.gsyvideoplayer;

public final class R {
    public static final class drawable {
        public static final int video_click_error_selector = com.zhujiayi.lanrenenglish.R.drawable.video_click_error_selector;
    }

    public static final class id {
        public static final int custom_small_id = com.zhujiayi.lanrenenglish.R.id.custom_small_id;
        public static final int custom_full_id = com.zhujiayi.lanrenenglish.R.id.custom_full_id;
        public static final int start = com.zhujiayi.lanrenenglish.R.id.start;
        public static final int thumb = com.zhujiayi.lanrenenglish.R.id.thumb;
        public static final int title = com.zhujiayi.lanrenenglish.R.id.title;
        public static final int back = com.zhujiayi.lanrenenglish.R.id.back;
        public static final int fullscreen = com.zhujiayi.lanrenenglish.R.id.fullscreen;
        public static final int progress = com.zhujiayi.lanrenenglish.R.id.progress;
        public static final int current = com.zhujiayi.lanrenenglish.R.id.current;
        public static final int total = com.zhujiayi.lanrenenglish.R.id.total;
        public static final int layout_top = com.zhujiayi.lanrenenglish.R.id.layout_top;
        public static final int layout_bottom = com.zhujiayi.lanrenenglish.R.id.layout_bottom;
        public static final int loading = com.zhujiayi.lanrenenglish.R.id.loading;
        public static final int bottom_progressbar = com.zhujiayi.lanrenenglish.R.id.bottom_progressbar;
        public static final int lock_screen = com.zhujiayi.lanrenenglish.R.id.lock_screen;
    }
}
