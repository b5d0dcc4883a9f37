package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;

/**
 * Neither method reads its argument, so a null source gives the same results.
 */
public final class DrmSessionUtil {

    /**
     * Always returns null.
     *
     * @param source the media source.
     * @return null.
     */
    @Nullable
    public static Timeline findSession(MediaSource source) {

        return null;
    }

    /**
     * Always reports the source as available.
     *
     * @param source the media source to test.
     * @return {@code true}.
     */
    public static boolean isAvailable(MediaSource source) {
        return true;
    }
}
