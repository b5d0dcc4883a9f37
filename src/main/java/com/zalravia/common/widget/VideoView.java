/*
 * A SurfaceView that plays a single video through a MediaPlayer and exposes it to a
 * MediaController. setVideoURI and setVideoPath store the uri and call openVideo. openVideo builds
 * a player only when both the uri and the surface holder exist, so whichever of setVideoURI and
 * surfaceCreated happens second opens the video. Player callbacks go to private handlers that
 * update the video size, buffer percentage and prepared flag, then pass the event to optional
 * listeners. Seeks requested before preparation wait in seekWhenPrepared, and surfaceDestroyed
 * drops the holder and releases the player.
 */
package com.zalravia.common.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import java.io.IOException;

import unnamed.MutedLog;

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl
{
    public int videoWidth;
    public int videoHeight;
    public int surfaceWidth;
    public int surfaceHeight;
    public MediaPlayer.OnPreparedListener preparedListener;
    public MediaPlayer mediaPlayer;
    public MediaController mediaController;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnErrorListener errorListener;
    /**
     * Position in milliseconds to seek to once the player is prepared; 0 means no seek is pending.
     */
    public int seekWhenPrepared;
    public SurfaceHolder surfaceHolder;
    public SizeChangedListener sizeChangedListener;
    /**
     * Set by handlePrepared and cleared by openVideo; together with a non-null mediaPlayer it
     * gates every playback query.
     */
    public boolean isPrepared;
    public int bufferPercentage;
    public Uri uri;
    /**
     * Cached duration in milliseconds; -1 marks it as unknown.
     */
    public int duration;
    public Context context;

    public VideoView (Context context)
    {
        this(context, null);
        this.context = context;
    }

    public VideoView (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Starts at -1 so getDuration treats the cache as empty until a prepared player reports a
        // positive value.
        this.duration = -1;
        this.context = context;
        // Registering the surface callback here means the first openVideo happens once the surface
        // is created.
        setupSurface();
    }

    /**
     * Runs from the player's OnPreparedListener. isPrepared is set first because start and
     * isInPlaybackState check it. Playback then starts, the controller is enabled and the listener
     * is told before the size is read and any pending seek is applied.
     */
    private final void handlePrepared (MediaPlayer mp)
    {
        isPrepared = true;
        start();

        MediaController mc = mediaController;
        if (mc != null)
            mc.setEnabled(true);

        MediaPlayer.OnPreparedListener listener = preparedListener;
        if (listener != null)
            listener.onPrepared(mp);

        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();

        boolean freeze = true;
        // seekToPendingPosition zeroes seekWhenPrepared, so the freeze test below rests on the
        // player not playing and its position being past zero.
        seekToPendingPosition();
        if (videoWidth != 0 && videoHeight != 0)
        {
            // Sizes the surface buffer to the video's pixels, leaving scaling to the view's
            // layout.
            getHolder().setFixedSize(videoWidth, videoHeight);

            if (surfaceWidth == videoWidth && surfaceHeight == videoHeight)
            {
                freeze = !isPlaying() && (seekWhenPrepared != 0 || getCurrentPosition() > 0);

                if (freeze)
                {
                    MediaController m = mediaController;
                    // A timeout of 0 keeps the controller visible until hide is called.
                    if (m != null) m.show(0);
                }
            }
        }
    }

    /**
     * Reads the size from the player instead of the callback arguments. The listener is told
     * before the surface is resized, and a 0 width or height means there is no size to apply yet.
     */
    private final void onVideoSizeChanged (MediaPlayer mp, int width, int height)
    {
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();

        SizeChangedListener listener = sizeChangedListener;
        if (listener != null)
            listener.onSizeChanged();

        if (videoWidth != 0 && videoHeight != 0) getHolder().setFixedSize(videoWidth, videoHeight);
    }

    private final void onCompletion (MediaPlayer mp)
    {
        hideController();

        MediaPlayer.OnCompletionListener listener = completionListener;
        if (listener != null)
            listener.onCompletion(mp);
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so it does not also fire the
     * completion callback; the listener's own return value is ignored.
     */
    private final boolean onError (MediaPlayer mp, int what, int extra)
    {
        hideController();

        MediaPlayer.OnErrorListener listener = errorListener;
        if (listener != null)
            listener.onError(mp, what, extra);

        return true;
    }

    /**
     * The percentage runs from 0 to 100 and is reported by getBufferPercentage only while in
     * playback state.
     */
    private final void onBufferingUpdate (MediaPlayer mp, int percentage)
    {
        bufferPercentage = percentage;
    }

    /**
     * Picks the size the parent's spec allows. With a measured size of 1920: EXACTLY 500 gives
     * 500, AT_MOST 1080 gives 1080, and UNSPECIFIED gives 1920. Before preparation the video size
     * is 0, so the view measures 0 unless the spec is EXACTLY.
     */
    public int measureDimension (int measuredSize, int measureSpec)
    {
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (mode)
        {
            case MeasureSpec.EXACTLY:
                return specSize;
            case MeasureSpec.AT_MOST:
                return Math.min(measuredSize, specSize);
            case MeasureSpec.UNSPECIFIED:
                return measuredSize;
            default:
                return 0;
        }
    }

    /**
     * Needs a non-null mediaPlayer. Because 0 means "nothing pending", a seek to position 0
     * requested before preparation is not replayed.
     */
    public final void seekToPendingPosition()
    {
        int pendingPosition = seekWhenPrepared;
        if (pendingPosition != 0)
        {
            mediaPlayer.seekTo(pendingPosition);
            seekWhenPrepared = 0;
        }
    }

    public final void openVideo()
    {
        // When either is missing this returns silently, and the later of setVideoURI or
        // surfaceCreated calls it again.
        if (uri != null && surfaceHolder != null)
        {
            isPrepared = false;
            duration = -1;

            // Any earlier player is reset and released before a new one replaces it in the field.
            release();

            MediaPlayer player = new MediaPlayer();
            this.mediaPlayer = player;

            try
            {
                String assetUri = uri.getPath();
                MutedLog.INSTANCE.debug("openVideo:" + assetUri + "=====" + uri.getScheme());

                // Files under android_asset/ are opened through the AssetManager, other URIs directly
                if (!TextUtils.isEmpty(assetUri) && assetUri.contains("android_asset/"))
                {
                    // Only the last two path segments are kept: "/android_asset/videos/intro.mp4"
                    // splits into 4 parts and becomes "videos/intro.mp4", a path relative to the
                    // assets root.
                    String[] parts = assetUri.split("/");
                    if (parts.length > 2)
                    {
                        String fileName = parts[parts.length - 2] + "/" + parts[parts.length - 1];
                        MutedLog.INSTANCE.debug("fileName:" + fileName);
                        AssetManager assetManager = context.getAssets();
                        AssetFileDescriptor assetFileDescriptor = assetManager.openFd(fileName);
                        player.setDataSource(assetFileDescriptor.getFileDescriptor(),
                                assetFileDescriptor.getStartOffset(),
                                assetFileDescriptor.getLength());
                        // The descriptor is closed once setDataSource has returned.
                        assetFileDescriptor.close();
                    }
                } else
                {
                    player.setDataSource(getContext(), uri);
                }

                player.setDisplay(surfaceHolder);
                // Plays at 1.5 times normal speed through PlaybackParams.
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(1.5f));
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setScreenOnWhilePlaying(true);
                player.setLooping(false);
                // Returns at once; preparation finishes later and triggers handlePrepared through
                // the listener set below.
                player.prepareAsync();

                // The controller is wired up now that a player exists.
                attachMediaController();
            } catch (IOException e)
            {
                e.printStackTrace();
                // The failure goes through onError, which hides the controller and tells
                // errorListener, and execution continues to the listener setup below.
                onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }

            // Reads the field again so the callbacks go on the player created above.
            MediaPlayer mediaPlayer = this.mediaPlayer;
            mediaPlayer.setOnPreparedListener((MediaPlayer mp) -> handlePrepared(mp));
            mediaPlayer.setOnVideoSizeChangedListener(
                    (MediaPlayer mp, int width, int height) -> onVideoSizeChanged(mp, width, height));
            mediaPlayer.setOnCompletionListener((MediaPlayer mp) -> this.onCompletion(mp));
            mediaPlayer.setOnErrorListener((MediaPlayer mp, int what, int extra) -> onError(mp, what, extra));
            mediaPlayer.setOnBufferingUpdateListener(
                    (MediaPlayer mp, int percentage) -> onBufferingUpdate(mp, percentage));
        }
    }

    /**
     * After the player is set to null, isInPlaybackState returns false and the next openVideo
     * creates a new one.
     */
    public final void release()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * True once a player exists and has finished preparing.
     */
    public final boolean isInPlaybackState()
    {
        return mediaPlayer != null && isPrepared;
    }

    public final void attachMediaController()
    {
        if (mediaPlayer != null && mediaController != null)
        {
            MediaController mc = mediaController;
            // The controller calls back into this view's MediaPlayerControl methods, which check
            // the playback state before touching the player.
            mc.setMediaPlayer(this);

            // The controller is anchored to the parent when it is a View, otherwise to this view.
            View anchorView = getParent() instanceof View ? (View) getParent() : this;
            mc.setAnchorView(anchorView);
            mc.setEnabled(true);
        }
    }

    /**
     * Needs a non-null mediaController; onTouchEvent checks it before calling.
     */
    public final void toggleMediaControl()
    {
        boolean isShowing = mediaController.isShowing();
        if (isShowing)
        {
            mediaController.hide();
        } else
        {
            mediaController.show();
        }
    }

    public final void hideController()
    {
        MediaController mediaController = this.mediaController;
        if (mediaController != null)
        {
            mediaController.hide();
        }
    }

    public final void setupSurface()
    {
        // The view becomes focusable so it can receive key events.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        getHolder().addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceCreated (SurfaceHolder holder)
            {
                // The holder is stored before openVideo so that a uri set earlier can now be
                // opened.
                surfaceHolder = holder;
                openVideo();
            }

            @Override
            public void surfaceChanged (SurfaceHolder holder, int format, int width, int height)
            {
                MutedLog.INSTANCE.debug("surfaceChanged");
            }

            @Override
            public void surfaceDestroyed (SurfaceHolder holder)
            {
                // Clearing the holder stops openVideo from building a player on a surface that no
                // longer exists.
                surfaceHolder = null;
                hideController();
                release();
            }
        });
    }

    @Override
    public boolean canPause ()
    {
        return true;
    }

    @Override
    public boolean canSeekBackward ()
    {
        return true;
    }

    @Override
    public boolean canSeekForward ()
    {
        return true;
    }

    @Override
    public int getBufferPercentage ()
    {
        return isInPlaybackState() ? bufferPercentage : 0;
    }

    @Override
    public int getAudioSessionId ()
    {
        return 0;
    }

    @Override
    public int getCurrentPosition ()
    {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * A positive cached value is returned as it is; 0 or negative makes it ask the player again.
     * Outside playback state the cache is reset to -1 and returned.
     */
    @Override
    public int getDuration ()
    {
        if (isInPlaybackState())
        {
            int duration = this.duration;
            if (duration > 0)
            {
                return duration;
            }

            this.duration = mediaPlayer.getDuration();
            return this.duration;
        }

        this.duration = -1;
        return this.duration;
    }

    @Override
    public boolean isPlaying ()
    {
        return isInPlaybackState() ? mediaPlayer.isPlaying() : false;
    }

    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        // Each axis asks for the video's pixel size, limited by the parent's spec.
        setMeasuredDimension(
                measureDimension(videoWidth, widthMeasureSpec), measureDimension(videoHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
        // Returning false does not consume the touch, so Android usually delivers only the down
        // event of each gesture and the controller toggles once per touch.
        if (isPrepared && mediaController != null && mediaPlayer != null)
            toggleMediaControl();

        return false;
    }

    @Override
    public void pause ()
    {
        if (isInPlaybackState() && mediaPlayer.isPlaying())
        {
            MutedLog.INSTANCE.debug("VideoView:pause");
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo (int msec)
    {
        // Before preparation the position is stored and applied in handlePrepared.
        if (isInPlaybackState())
        {
            mediaPlayer.seekTo(msec);
		} else
        {
			seekWhenPrepared = msec;
        }
    }

    public void setMediaController(MediaController mc) {
        // The old controller is hidden before it is replaced and the new one attached.
        hideController();
        mediaController = mc;
        attachMediaController();
    }
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }
    public void setOnSizeChanged(SizeChangedListener l) {
        sizeChangedListener = l;
    }
    public void setVideoPath(String videoPath) {
        setVideoURI(uri = Uri.parse(videoPath));
    }
    public void setVideoURI(Uri u) {
        uri = u;
        // Clears any pending seek so a new video starts from the beginning unless seekTo is called
        // later.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override public void start()
    {
        // Ignored before preparation; handlePrepared calls start itself once the player is ready.
        if (this.isInPlaybackState())
        {
            MutedLog.INSTANCE.debug("VideoView:start");
            mediaPlayer.start();
        }
    }

    /**
     * Receives no arguments; implementations read videoWidth and videoHeight, which are already
     * updated when it fires.
     */
    public interface SizeChangedListener {
        void onSizeChanged();
    }
}
