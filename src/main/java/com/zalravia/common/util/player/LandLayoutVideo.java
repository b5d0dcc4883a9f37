package com.zalravia.common.util.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The flipped video page's player: the standard player that can be put into full screen by hand
 * and follows rotation while full screen is allowed.
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {

    public LandLayoutVideo(Context context) {
        super(context);
    }

    public LandLayoutVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return com.zhujiayi.lanrenenglish.R.layout.flip_land_layout_video;
    }

    /** Whether this player is the full-screen copy. */
    public boolean isFullscreen() {
        return isIfCurrentIsFullscreen();
    }

    public void enterFullscreen(Activity activity, boolean hideActionBar, boolean hideStatusBar) {
        startWindowFullscreen(activity, hideActionBar, hideStatusBar);
    }

    /** Stops and frees this player's video when it is the one playing. */
    public void releaseVideo() {
        getCurrentPlayer().release();
    }

    /** Frees the shared media player, whoever holds it. */
    public void releasePlayer() {
        GSYVideoManager.releaseAllVideos();
    }

    public void handleConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                           boolean hideActionBar, boolean hideStatusBar) {
        onConfigurationChanged(activity, newConfig, orientationUtils, hideActionBar, hideStatusBar);
    }
}
