/*
 * A singleton that plays a playlist of audio items through either of two player backends and keeps
 * its own PlayerState beside the player. play() creates the player on first use, then resumes a
 * paused item or hands the current item to playAudio(). playAudio() resets the player, sets the
 * source and prepares it asynchronously. The onPrepared callback calls start(), which checks the
 * network and audio focus, reapplies speed and seek, and takes the Wi-Fi lock. pause, stop and
 * release give the lock and focus back, and most state changes are broadcast through
 * AbstractAudioBroadcastReceiver.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;

import com.zalravia.common.CommonApplication;
import com.zalravia.common.audio.AbstractAudioBroadcastReceiver;
import com.zalravia.library_ijkplayer.AndroidMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Registers itself as the completion, prepared, error and buffering listener on every player made
 * in initPlayer, so these callbacks move the state machine forward.
 */
public class AudioPlayer implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnBufferingUpdateListener {
    /**
     * playAudio sets IDLE, prepareSource sets INITIALIZED, start sets STARTED, pause sets PAUSED,
     * stop sets STOPPED, onCompletion sets COMPLETED and release returns to IDLE.
     */
    public enum PlayerState {
        // these constitute the AudioPlayer state machine
        IDLE,
        INITIALIZED,
        STARTED,
        PAUSED,
        STOPPED,
        COMPLETED,
    }

    /**
     * createPlayer tests only for PLAYER_TYPE_ANDROID, so any other playerType value yields the
     * IJK backend.
     */
    public static int PLAYER_TYPE_ANDROID = 1;
    public static int PLAYER_TYPE_IJK = 2;
    /**
     * Read only in createPlayer, so a change takes effect the next time initPlayer builds a
     * player.
     */
    public int playerType = PLAYER_TYPE_IJK;

    /**
     * Created in initPlayer and set to null by release, so it exists only while mediaPlayer is
     * non-null.
     */
    public WifiManager.WifiLock wifiLock;
    public IMediaPlayer mediaPlayer;

    public ArrayList<AudioInfo> playlist;
    /**
     * setAudio sets it to 0 for its single item; clearPlaylist returns it to -1 only when the list
     * had items.
     */
    public int playlistIndex = -1;// 列表播放索引
    public AudioInfo currentAudio;
    public PlaybackFocusHelper playbackFocus;// 音频焦点辅助类
    /**
     * Kept here as well as on the player so start() can reapply it to a freshly created IJK
     * player.
     */
    public float speed = 1f;
    /**
     * Last requested seek in milliseconds, or -1 for none; completion, error and release clear it
     * so a later start() does not jump back.
     */
    public int seekPosition = -1;

    /**
     * Null until the first playAudio; getState reports null as STOPPED.
     */
    public PlayerState state;// 播放状态

    /**
     * The instance is built when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        public static AudioPlayer INSTANCE = new AudioPlayer();

        public static AudioPlayer getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取单例对象
     *
     * @return AudioPlayer
     */
    public static AudioPlayer getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Clears the playlist and sets the given audio as its only item and as the current audio.
     */
    public void setAudio(AudioInfo audioInfo) {
        // The old list is emptied before a new one replaces it, and the index is then 0 because
        // the new list holds one item.
        clearPlaylist();
        playlist = new ArrayList<>();
        playlist.add(audioInfo);
        playlistIndex = playlist.size() - 1;
        currentAudio = audioInfo;
    }

    /**
     * 清空播放列表
     */
    public final void clearPlaylist() {
        if (!ListUtils.isEmpty(playlist)) {
            playlist.clear();
            playlistIndex = -1;
        }
    }

    public final IMediaPlayer createPlayer() {
        IjkMediaPlayer ijkPlayer;
        AndroidMediaPlayer player;
        // The Android backend plays on the music stream and holds a partial wake lock so the CPU
        // keeps running while the screen is off.
        if (playerType == PLAYER_TYPE_ANDROID) {
            player = new AndroidMediaPlayer(CommonApplication.Companion.getInstance());
            player.getInternalMediaPlayer().setAudioAttributes(
                    new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
            player.setWakeMode(CommonApplication.Companion.getInstance(), PowerManager.PARTIAL_WAKE_LOCK);
            return player;

        } else {
            ijkPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            // With start-on-prepared off, prepareAsync does not begin playback by itself; playback
            // begins only when onPrepared calls start().
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 10 * 1000 * 1000);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
            return ijkPlayer;
        }
    }

    /**
     * 音频播放状态
     *
     * @return 当前状态，未设置时为 PlayerState.STOPPED
     */
    public PlayerState getState() {
        return state != null ? state : PlayerState.STOPPED;
    }

    public long getCurrentPosition() {
        // Returns -1 before the first play and after release or an error has discarded the player.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : -1;
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * 获取当前正在播放的音频
     */
    public AudioInfo getCurrentAudio() {
        return currentAudio;
    }

    public void initPlayer() {
        // The native libraries are loaded here whichever backend playerType selects.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        mediaPlayer = createPlayer();

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);

        // create the Wifi lock (this does not acquire the lock, this just creates it)
        WifiManager wifiManager = (WifiManager) CommonApplication.Companion.getInstance().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "flippedLock");
        // Without reference counting, one release() frees the lock no matter how many times
        // start() acquired it.
        wifiLock.setReferenceCounted(false);
        playbackFocus = new PlaybackFocusHelper(CommonApplication.Companion.getInstance());
    }

    public final boolean isIjkPlayer() {
        return mediaPlayer instanceof IjkMediaPlayer;
    }

    public void pause() {
        new StringBuilder().append("pause() status = ").append(state);
        if (mediaPlayer == null)
            return;
        // A player that reports not playing leaves the state unchanged; the block below then runs
        // only if the state was already PAUSED, so a repeated pause releases and broadcasts again.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            state = PlayerState.PAUSED;
        }

        if (state == PlayerState.PAUSED) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            if (playbackFocus != null)
                playbackFocus.abandonFocus();
            AbstractAudioBroadcastReceiver.sendAudioStatus(CommonApplication.Companion.getInstance());
        }
    }

    public void play() {
        new StringBuilder().append("play() status = ").append(mediaPlayer != null ? state : " IDLE , mediaPlayer is null");

        // All three must be set, which setAudio does; otherwise only a toast is shown.
        if (currentAudio == null || ListUtils.isEmpty(playlist) || playlistIndex == -1) {
            ViewUtils.showToast("必须设置音频播放数据源~");
            return;
        }

        if (mediaPlayer == null) {
            initPlayer();
        }

        // Only PAUSED resumes from the current position; STOPPED, COMPLETED and IDLE all
        // re-prepare currentAudio from its URL.
        if (state == AudioPlayer.PlayerState.PAUSED) {
            resume();
        } else {
            playAudio(currentAudio);
        }
    }

    /**
     * Resets the player and prepares the given audio for playback.
     *
     * @param audioInfo AudioInfo
     */
    public final void playAudio(AudioInfo audioInfo) {
        new StringBuilder().append("play(AudioModel): ").append(audioInfo);
        if (audioInfo == null) {
            ViewUtils.showToast("当前资源为空, 无资源...");
            return;
        }

        if (mediaPlayer == null) {
            initPlayer();
        }

        // the previous source is still being prepared
        if (state == PlayerState.INITIALIZED) {
            ViewUtils.showToast("正在初始化上一个资源, 请稍后 ~");
            return;
        }

        // reset returns the player to its idle state so that setDataSource is allowed again.
        mediaPlayer.reset();
        state = PlayerState.IDLE;
        currentAudio = audioInfo;

        AbstractAudioBroadcastReceiver.sendAudioStatus(CommonApplication.Companion.getInstance());

        prepareSource(currentAudio.audioUrl);
    }

    public final void prepareSource(String dataSource) {
        new StringBuilder().append("play() dataSource = ").append(dataSource);
        try {
            // If setDataSource throws, the state stays IDLE from playAudio and a prepared
            // broadcast is still sent along with the toast.
            mediaPlayer.setDataSource(dataSource);

            state = PlayerState.INITIALIZED;
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            ViewUtils.showToast("当前资源无法播放");
            AbstractAudioBroadcastReceiver.sendPrepared(CommonApplication.Companion.getInstance());
        }

    }

    public void next() {
        // Go to next in play list
        playlistIndex += 1;
        // The index is clamped rather than wrapped: with 3 items at index 2 it becomes 3, is
        // clamped back to 2, and the last item restarts.
        if (playlistIndex > playlist.size() - 1)
            playlistIndex = playlist.size() - 1;
        playAudio(playlist.get(playlistIndex));
    }

    public void previous() {
        // Go to previous in play list
        playlistIndex -= 1;
        // At index 0 the index becomes -1, is clamped to 0, and the first item restarts.
        if (playlistIndex < 0)
            playlistIndex = 0;
        playAudio(playlist.get(playlistIndex));
    }

    /**
     * Releases the player, the audio focus and the Wifi lock.
     */
    public void release() {
        new StringBuilder().append("release() status = ").append(state);
        if (mediaPlayer == null)
            return;

        seekPosition = -1;
        mediaPlayer.release();
        state = PlayerState.IDLE;
        // With mediaPlayer null, play and playAudio call initPlayer again, which also recreates
        // the lock and focus helper nulled below.
        mediaPlayer = null;
        if (playbackFocus != null)
            playbackFocus.abandonFocus();
        playbackFocus = null;
        if (wifiLock.isHeld())
            wifiLock.release();
        wifiLock = null;
    }

    /**
     * 恢复播放
     */
    public void resume() {
        new StringBuilder().append("resume() status = ").append(state);
        if (mediaPlayer == null)
            return;

        // Any state other than PAUSED makes this a no-op.
        if (state == PlayerState.PAUSED)
            start();
    }

    public void seekTo(int msc) {
        new StringBuilder().append("seekTo() status = ").append(state).append(", msc = ").append(msc);
        if (mediaPlayer == null)
            return;

        // Seeks only when a source is prepared; in IDLE, INITIALIZED or STOPPED the call is
        // ignored and seekPosition keeps its old value.
        if (state == PlayerState.STARTED || state == PlayerState.PAUSED || state == PlayerState.COMPLETED) {
            seekPosition = msc;
            if (isIjkPlayer()) {
                ((IjkMediaPlayer) mediaPlayer).seekTo(msc);
            } else {
                AndroidMediaPlayer player = (AndroidMediaPlayer) mediaPlayer;
                // The seek mode argument is available only from API 26, so older versions use the
                // one-argument seekTo.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    player.getInternalMediaPlayer().seekTo(msc, MediaPlayer.SEEK_CLOSEST);
                } else {
                    player.getInternalMediaPlayer().seekTo(msc);
                }
            }

            // A paused or completed item starts playing after the seek; on the IJK backend start()
            // seeks to seekPosition once more.
            if (state != PlayerState.STARTED) {
                start();
            }
        }
    }

    /**
     * 开始播放
     */
    public final void start() {
        new StringBuilder().append("start() status =  ").append(state);

        if (mediaPlayer == null)
            return;

        new StringBuilder().append("start currentPosition = ").append(mediaPlayer.getCurrentPosition());
        // audio that is not cached needs the network
        if (!currentAudio.isCache && !NetworkState.INSTANCE.isNetworkOnline(CommonApplication.Companion.getInstance())) {
            AbstractAudioBroadcastReceiver.sendError(CommonApplication.Companion.getInstance(), -1001, -1);
            return;
        }

        // Without focus, nothing is started and the state does not change.
        if (playbackFocus.requestFocus()) {

            if (isIjkPlayer()) {
                IjkMediaPlayer mediaPlayer = (IjkMediaPlayer) this.mediaPlayer;
                // Speed is reapplied only when it differs from what the player reports, such as
                // after a new player was created at its default speed.
                if (speed != mediaPlayer.getSpeed(1)) {
                    setSpeed(speed);
                }
                if (state == PlayerState.PAUSED || state == PlayerState.COMPLETED) {
                    if (seekPosition != -1) {
                        mediaPlayer.seekTo(seekPosition);
                    }
                }
                // A prepared source starts here too ("start-on-prepared" is off).
                mediaPlayer.start();
                state = PlayerState.STARTED;
                // Acquired on every start; the lock is not reference counted, so one release in
                // pause, stop or release is enough.
                wifiLock.acquire();
                AbstractAudioBroadcastReceiver.sendAudioStatus(CommonApplication.Companion.getInstance());

            } else {
                // The Android path neither reapplies speed nor seekPosition; it only starts a
                // player that is not already playing.
                if (!mediaPlayer.isPlaying()){
                    mediaPlayer.start();
                    state = PlayerState.STARTED;
                    wifiLock.acquire();
                    AbstractAudioBroadcastReceiver.sendAudioStatus(CommonApplication.Companion.getInstance());
                }

            }
        } else {
            ViewUtils.showToast("获取当前音频焦点失败");
        }
    }

    public void setSpeed(float speed) {
        // Stored before the null check, so a speed set with no player is applied by start() once
        // one exists.
        this.speed = speed;
        new StringBuilder().append("setSpeed() status = ").append(state).append(", speed = ").append(speed);
        if (mediaPlayer == null)
            return;

        if (isIjkPlayer()) {
            ((IjkMediaPlayer) mediaPlayer).setSpeed(speed);
        } else {

            AndroidMediaPlayer player =
                    (AndroidMediaPlayer) mediaPlayer;
            if (mediaPlayer.isPlaying()) {
                player.getInternalMediaPlayer().setPlaybackParams(player.getInternalMediaPlayer().getPlaybackParams().setSpeed(speed));
            } else {
                // pause() is called again when the state is PAUSED, keeping a paused player paused
                // after its playback params change.
                player.getInternalMediaPlayer().setPlaybackParams(player.getInternalMediaPlayer().getPlaybackParams().setSpeed(speed));
                if (state == PlayerState.PAUSED)
                    mediaPlayer.pause();
            }

        }
    }

    public void stop() {
        new StringBuilder().append("stop() status = ").append(state);
        if (mediaPlayer == null)
            return;

        // only stop from these states
        if (state == PlayerState.STARTED || state == PlayerState.PAUSED || state == PlayerState.COMPLETED) {
            // A COMPLETED item is not stopped on the player and keeps its COMPLETED state, but its
            // lock and focus are still released and its status broadcast.
            if (mediaPlayer.isPlaying() || state == PlayerState.PAUSED) {
                mediaPlayer.stop();
                state = PlayerState.STOPPED;
            }
            if (wifiLock.isHeld())
                wifiLock.release();
            if (playbackFocus != null)
                playbackFocus.abandonFocus();
            AbstractAudioBroadcastReceiver.sendAudioStatus(CommonApplication.Companion.getInstance());
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        new StringBuilder().append("onBufferingUpdate()  percent = ").append(percent).append(", status = ").append(state);
        // The percent is forwarded unchanged and the state is not touched.
        AbstractAudioBroadcastReceiver.sendBufferingUpdate(CommonApplication.Companion.getInstance(), percent);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        state = PlayerState.COMPLETED;
        // Cleared so that replaying after completion starts from the beginning rather than the
        // last seek.
        seekPosition = -1;
        new StringBuilder().append("onCompletion()  status = ").append(state);
        AbstractAudioBroadcastReceiver.sendCompletion(CommonApplication.Companion.getInstance());
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        new StringBuilder().append("onError()  what = ").append(what).append(", extra = ").append(extra).append(", status = ").append(state);

        seekPosition = -1;
        // The player is discarded, so the next play or playAudio builds a new one through
        // initPlayer.
        release();

        AbstractAudioBroadcastReceiver.sendError(CommonApplication.Companion.getInstance(), what, extra);

        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        new StringBuilder().append("onPrepared() status = ").append(state);
        start();
        // start() did not run (offline or no audio focus), so the next source is not rejected.
        if (state == PlayerState.INITIALIZED)
            state = PlayerState.STOPPED;
        // Broadcast whether or not start() succeeded, after the state has been settled.
        AbstractAudioBroadcastReceiver.sendPrepared(CommonApplication.Companion.getInstance());

    }


}
