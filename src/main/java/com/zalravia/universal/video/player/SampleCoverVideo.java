package com.zalravia.universal.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zalravia.universal.R;

/**
 * The standard player with a cover picture: the cover fills the thumb area until playback starts.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {
    public ImageView coverImage;

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        coverImage = findViewById(R.id.thumbImage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_sample_cover;
    }

    /** Shows the picture at url as the cover, with res while it loads or when it fails. */
    public void loadCoverImage(String url, int res) {
        Glide.with(getContext().getApplicationContext()).load(url).placeholder(res).error(res).into(coverImage);
    }
}
