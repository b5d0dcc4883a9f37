// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IjkMediaPlayer), not served: its native decoder can't
// run here, so no sound is made. It keeps the player's state instead: prepareAsync reports prepared (or, for
// a missing source or local file, an error followed by completion when the error is not handled), position
// advances with the clock and the speed while playing, and completion is reported at the end of the media when
// its duration can be read (MediaMetadataRetriever); media of unknown duration plays on until stopped.
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Events reach listeners through a Handler on the creating thread's Looper, or the main Looper
 * when that thread has none. Position is stored only on pause, seek and speed changes and
 * otherwise computed from the clock.
 */
public final class IjkMediaPlayer extends AbstractMediaPlayer {
    public static final int IJK_LOG_DEBUG = 3;
    public static final int OPT_CATEGORY_FORMAT = 1, OPT_CATEGORY_CODEC = 2, OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final Handler handler;
    private String dataSource;
    private boolean prepared, playing;
    private long duration, position, startedAt;
    private float speed = 1f;
    private final Runnable completion = () -> {
        playing = false;
        position = duration;
        notifyOnCompletion();
    };

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** Nothing native to load. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /**
     * Empty here, while ijkplayer calls into its native library.
     */
    public static void native_profileBegin(String libName) {
    }

    /**
     * Empty here, while ijkplayer passes the level to its native library.
     */
    public static void native_setLogLevel(int level) {
    }

    /** Options tune the native decoder, which doesn't run here. */
    public void setOption(int category, String name, long value) {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        String path = dataSource;
        handler.post(() -> {
            if (path == null || path.isEmpty() || isMissingFile(path)) {
                if (!notifyOnError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)) notifyOnCompletion();
                return;
            }
            duration = readDuration(path);
            prepared = true;
            notifyOnPrepared();
            notifyOnBufferingUpdate(100);
        });
    }

    private static boolean isMissingFile(String path) {
        String file = path.startsWith("file://") ? path.substring(7) : path;
        return file.startsWith("/") && !new File(file).exists();
    }

    private static long readDuration(String path) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            if (path.startsWith("http")) retriever.setDataSource(path, new HashMap<>());
            else retriever.setDataSource(path.startsWith("file://") ? path.substring(7) : path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing && duration > 0) handler.postDelayed(completion, (long) (Math.max(0, duration - position) / speed));
    }

    @Override
    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) {
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) return position;
        long now = position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setSpeed(float speed) {
        if (playing) {
            position = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        scheduleCompletion();
    }

    public float getSpeed(float defaultSpeed) {
        return speed;
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        prepared = playing = false;
        position = duration = 0;
    }

    @Override
    public void release() {
        reset();
        resetListeners();
    }
}
