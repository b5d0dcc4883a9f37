// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (not served): collects the player options and
// applies them to a player in build().
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoOptionBuilder {
    private View thumbImageView;
    private boolean isTouchWiget = true, showFullAnimation = true, needLockFull, lockLand, rotateViewAuto = true;
    private boolean cacheWithPlay;
    private String url, videoTitle;
    private VideoAllCallBack videoAllCallBack;
    private View.OnFocusChangeListener focusChangeListener;
    private LockClickListener lockClickListener;

    public GSYVideoOptionBuilder setThumbImageView(View view) { thumbImageView = view; return this; }
    public GSYVideoOptionBuilder setIsTouchWiget(boolean value) { isTouchWiget = value; return this; }
    public GSYVideoOptionBuilder setShowFullAnimation(boolean value) { showFullAnimation = value; return this; }
    public GSYVideoOptionBuilder setNeedLockFull(boolean value) { needLockFull = value; return this; }
    public GSYVideoOptionBuilder setLockLand(boolean value) { lockLand = value; return this; }
    public GSYVideoOptionBuilder setRotateViewAuto(boolean value) { rotateViewAuto = value; return this; }
    /** The stand-in player has no size-driven full screen and no wifi tip, so these are kept only for the chain. */
    public GSYVideoOptionBuilder setAutoFullWithSize(boolean value) { return this; }
    public GSYVideoOptionBuilder setNeedShowWifiTip(boolean value) { return this; }
    public GSYVideoOptionBuilder setUrl(String value) { url = value; return this; }
    public GSYVideoOptionBuilder setCacheWithPlay(boolean value) { cacheWithPlay = value; return this; }
    public GSYVideoOptionBuilder setVideoTitle(String value) { videoTitle = value; return this; }
    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack value) { videoAllCallBack = value; return this; }
    public GSYVideoOptionBuilder setVideoFocusChangeListener(View.OnFocusChangeListener value) { focusChangeListener = value; return this; }

    public GSYVideoOptionBuilder setLockClickListener(LockClickListener value) { lockClickListener = value; return this; }

    public void build(GSYBaseVideoPlayer player) {
        if (lockClickListener != null) player.setLockClickListener(lockClickListener);
        if (thumbImageView != null) player.setThumbImageView(thumbImageView);
        player.setIsTouchWiget(isTouchWiget);
        player.setShowFullAnimation(showFullAnimation);
        player.setNeedLockFull(needLockFull);
        player.setLockLand(lockLand);
        player.setRotateViewAuto(rotateViewAuto);
        player.setVideoAllCallBack(videoAllCallBack);
        if (focusChangeListener != null) player.setOnFocusChangeListener(focusChangeListener);
        // Here setUp gets no cache path or request headers, while the library's builder passes
        // them on to the player when they are set.
        player.setUp(url, cacheWithPlay, videoTitle);
    }
}
