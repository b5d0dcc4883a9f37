/*
 * Plays short sounds from app assets or URI strings through one shared MediaPlayer, keeping the
 * current source path and one SoundListener. Each play call first tells the previous listener it
 * finished, takes transient audio focus, releases the old player and prepares a new one
 * asynchronously. Completion or a setup failure gives the focus back, releases the player and
 * clears the path. start and pause take and give back focus around resuming and pausing.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

public class SoundPlayer {

    public static SoundPlayer instance = new SoundPlayer();
    public MediaPlayer mediaPlayer;
    /**
     * Set by each playAsset or playUri call. Until one of those runs, the focus methods do
     * nothing.
     */
    public AudioManager audioManager;

    /**
     * Holds the asset path or URI string of the loaded sound. It is set once the data source is
     * accepted and cleared on completion, stop or setup failure.
     */
    public String currentPath;
    /**
     * The listener of the most recent play call. A new play call or stop sends it onFinished.
     */
    public SoundListener listener;

    public static SoundPlayer getInstance() {
        return instance;
    }

    /**
     * Returns the position in milliseconds, or -1 when no player exists.
     */
    public int getCurrentPosition()
    {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition(): -1;
    }

    /**
     * True when nothing is recorded or the path differs. For example, currentPath "a.mp3" with
     * path "a.mp3" gives false, while "b.mp3", or any path after completion, gives true.
     */
    public boolean isNewSource(String path) {
        return TextUtils.isEmpty(currentPath) || !currentPath.equals(path);
    }


    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }


    /**
     * Pauses only an active player, but sends onPause and abandons focus even when nothing was
     * playing.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (null != listener) {
            listener.onPause();
        }
        abandonAudioFocus();
    }

    /**
     * Requests transient focus on the music stream and ignores the result, so playback goes ahead
     * whether or not focus is granted.
     */
    public final void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public final void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * Starts the player if one exists, then sends onStart and requests focus even when no player
     * is loaded.
     */
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (null != listener) {
            listener.onStart();
        }
        requestAudioFocus();
    }

    public void playAsset(Context context, String assetPath, SoundListener soundListener) {
        // The previous listener, if still set, is told its sound finished before it is replaced.
        if (this.listener != null) {
            this.listener.onFinished();
        }
        this.listener = soundListener;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested before the player exists, and is abandoned again if loading the asset
        // fails.
        requestAudioFocus();
        // If stop throws, the catch still releases the player, so the old instance is gone before
        // a new one is built.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                mediaPlayer.release();
                mediaPlayer = null;
                currentPath = null;
            }
        }
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor afd = context.getAssets().openFd(assetPath);
            // The finally closes the descriptor even when setDataSource throws. The player does
            // not need the descriptor open once that call returns.
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            // Recorded only after the data source is accepted, so a missing asset leaves
            // currentPath unchanged or null.
            currentPath = assetPath;
            mediaPlayer.setVolume(1, 1);
            // Both callbacks capture this call's soundListener rather than the field, so a later
            // play call does not redirect them.
            mediaPlayer.setOnPreparedListener(player -> notifyPrepared(soundListener, player));
            mediaPlayer.setOnCompletionListener(player -> handleCompletion(soundListener, player));
            // Nothing here starts the player once it is prepared. Playback needs start(), for
            // example from onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes the setup: the new player is released, the focus taken above is abandoned and
            // the path is cleared. The listener stays set and gets no onFinished here.
            mediaPlayer.release();
            abandonAudioFocus();
            mediaPlayer = null;
            currentPath = null;
        }
    }

    public static void notifyPrepared(SoundListener soundListener, MediaPlayer player) {
        if (soundListener != null) {
            soundListener.onPrepared(player);
        }
    }

    /**
     * Releases this playback's player and focus. It clears the shared listener only if no later
     * play call replaced it, then tells the captured listener the sound finished.
     */
    private void handleCompletion(SoundListener soundListener, MediaPlayer player) {
        abandonAudioFocus();
        player.stop();
        player.release();
        mediaPlayer = null;
        currentPath = null;
        if (listener == soundListener) {
            listener = null;
        }
        if (soundListener != null) {
            soundListener.onFinished();
        }
    }


    /**
     * Follows the same flow as playAsset, except the data source is a URI parsed from the string
     * and resolved through the context.
     */
    public void playUri(Context context, String uri, SoundListener soundListener) {
        if (this.listener != null) {
            this.listener.onFinished();
        }
        this.listener = soundListener;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        requestAudioFocus();

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                mediaPlayer.release();
                mediaPlayer = null;
                currentPath = null;
            }
        }
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, Uri.parse(uri));
            currentPath = uri;
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (null != soundListener) {
                        soundListener.onPrepared(mp);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    abandonAudioFocus();
                    mp.stop();
                    mp.release();
                    mediaPlayer = null;
                    currentPath = null;
                    // Applies the same identity check as handleCompletion, so a newer listener is
                    // not dropped.
                    if (SoundPlayer.this.listener == soundListener) {
                        SoundPlayer.this.listener = null;
                    }
                    if (null != soundListener) {
                        soundListener.onFinished();
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            abandonAudioFocus();
            mediaPlayer = null;
            currentPath = null;
        }
    }


    /**
     * Tells the current listener the sound finished but leaves the field set. Focus is abandoned
     * only when a player existed.
     */
    public void stop() {
        if (this.listener != null) {
            this.listener.onFinished();
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                currentPath = null;
            } catch (Exception e) {
                mediaPlayer = null;
                currentPath = null;
            }
            abandonAudioFocus();
        }
    }

    /**
     * onPrepared receives the prepared MediaPlayer, so the listener can start it or read its
     * duration.
     */
    public interface SoundListener {


        void onPrepared(MediaPlayer player);


        void onStart();


        void onPause();


        void onFinished();


    }
}
