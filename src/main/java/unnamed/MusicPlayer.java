/*
 * Plays one local audio file at a time through a shared MediaPlayer and reports its lifecycle to a
 * single PlaybackListener. play releases any previous player, checks that the path exists and
 * prepares the new player asynchronously. When preparation finishes, transient audio focus is
 * requested and a Timer starts posting progressTask to the UI thread. Completion, stop or a setup
 * failure release the player, clear the listener and cancel the timer. Callers must call start()
 * themselves, because nothing in this class starts playback after preparing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.zalravia.universal.base.BaseUI;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayer {

    public static MusicPlayer instance = new MusicPlayer();
    /**
     * Null whenever no track is loaded: before the first play, after stop, after completion and
     * after a failed setup.
     */
    public MediaPlayer mediaPlayer;
    public Timer timer;
    public PlaybackListener listener;
    /**
     * Set only after a focus request in onPrepared returned without throwing; abandonFocus uses it
     * and then clears it.
     */
    private AudioManager focusManager;


    /**
     * Runs on the UI thread through the timer task and passes position and duration in
     * milliseconds. No update is sent when no player exists.
     */
    public Runnable progressTask = () -> {
        if (mediaPlayer != null) {
            listener.onProgress(mediaPlayer.getCurrentPosition(),
                    mediaPlayer.getDuration());//更新进度
        }
    };


    public static MusicPlayer getInstance() {
        return instance;
    }


    /**
     * Stops the timer but leaves the field set. A cancelled Timer cannot schedule again, so
     * startProgressTimer always builds a new one.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }


    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }


    /**
     * Any exception, including the one from a null player, is reported as not playing.
     */
    public boolean isPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * The previous player is stopped and released before a new one is built, so at most one
     * MediaPlayer is held. Any focus still recorded is given up first.
     */
    public void play(Context context, String url, PlaybackListener playbackListener) {
        listener = playbackListener;

        // context must be an Activity, because the progress timer later casts it to post work onto
        // the UI thread.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        abandonFocus();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                mediaPlayer = null;
            }
        }

        // Only a path to an existing file is played. Otherwise the listener gets onFinished at
        // once and no player is created.
        if (new File(url).exists()) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(context, Uri.parse(url));
                mediaPlayer.setVolume(1, 1);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (null != listener) {
                            listener.onPrepared();
                        }
                        //请求焦点
                        try {
                            // Focus is requested only after preparation finishes, and it is
                            // recorded in focusManager only if the call did not throw.
                            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                            focusManager = audioManager;
                        } catch (Exception e) {
                            e.printStackTrace();
                            BaseUI.showDefaultTag("audio foucs request error");
                        }
                        // Progress ticks begin at prepare time, not when start() is called.
                        startProgressTimer(context);

                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //释放焦点
                        try {
                            // Focus is abandoned through the local AudioManager, so focusManager
                            // keeps its value and is abandoned again by the next play or stop.
                            audioManager.abandonAudioFocus(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BaseUI.showDefaultTag("audio foucs abandon error");
                        }

                        mp.stop();
                        mp.release();
                        // Cleared so that isPlaying, pause and start see no player after the track
                        // ends.
                        mediaPlayer = null;
                        if (null != listener) {
                            listener.onFinished();
                            //0.如果播放完成
                            listener = null;
                        }
                        cancelTimer();
                    }
                });
                // Preparation is asynchronous, so onPrepared or the catch below decides what
                // happens next. No start call follows preparation here.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                // A setup failure releases the half-built player and reports the track as
                // finished. No focus has been requested and no timer started at this point.
                mediaPlayer.release();
                mediaPlayer = null;
                if (null != listener) {
                    listener.onFinished();
                    listener = null;
                }
            }
        } else {
            if (null != listener) {
                listener.onFinished();
                //0.如果播放完成
                listener = null;
                cancelTimer();
            }
        }
    }


    /**
     * Exceptions, including those from a null player, are printed and swallowed. onPause is sent
     * only if pause did not throw.
     */
    public void pause() {
        try {
            mediaPlayer.pause();
            if (null != listener) {
                listener.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * msec is a position in milliseconds, as MediaPlayer expects. Failures are printed and
     * swallowed.
     */
    public void seekTo(int msec) {
        try {
            mediaPlayer.seekTo(msec);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * onStart is sent only if start did not throw. Focus is requested in onPrepared, not here.
     */
    public void start() {
        try {
            mediaPlayer.start();
            if (null != listener) {
                listener.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Posts the progress update to the UI thread every 250 ms.
    public final void startProgressTimer(Context context) {
        // Cancelling first leaves at most one timer running. The first tick fires with no delay,
        // and later ticks follow on the Timer's own background thread.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(progressTask);
            }
        }, 0, 250);
    }


    /**
     * Releases the player, drops the listener without calling onFinished, stops progress ticks and
     * gives up any recorded focus. Each step checks for null, so the method also works when
     * nothing is loaded.
     */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                mediaPlayer = null;
            }
        }
        listener = null;
        cancelTimer();
        abandonFocus();
    }


    private void abandonFocus() {
        if (focusManager != null) {
            try {
                focusManager.abandonAudioFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            focusManager = null;
        }
    }


    /**
     * onProgress receives currTime and totalTime in milliseconds, as read from the MediaPlayer by
     * progressTask.
     */
    public interface PlaybackListener {


        void onPrepared();


        void onStart();


        void onPause();


        void onFinished();


        void onProgress(long currTime, long totalTime);
    }
}
