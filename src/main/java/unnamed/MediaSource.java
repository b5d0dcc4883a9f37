package unnamed;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

/**
 * Provides media periods to a player and notifies listeners of its events.
 */
public interface MediaSource {

    /**
     * A listener for source events.
     */
    interface SourceInfoListener {

        /**
         * @param source The source whose info has been refreshed.
         * @param timeline The source's timeline.
         */
        void onSourceInfoRefreshed(MediaSource source, Timeline timeline);

    }

    /**
     * Factory for creating {@link MediaSource}s from {@link MediaItem}s.
     */
    interface MediaSourceFactory {

        /**
         * Creates a new {@link MediaSource} with the given {@link MediaItem}.
         *
         * @param mediaItem The media item to build a source for.
         * @return A new {@link MediaSource}.
         */
        MediaSource createMediaSource(MediaItem mediaItem);

        /**
         * The return type lets calls be chained; whether the same factory comes back is up to the
         * implementation.
         */
        MediaSourceFactory setDrmSessionManager(DrmSessionManager drmSessionManager);

        MediaSourceFactory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy);

    }

    /**
     * Identifies a {@link MediaPeriod}.
     */
    final class MediaPeriodId extends com.google.android.exoplayer2.source.MediaPeriodId {

        /**
         * Every constructor only delegates to the base MediaPeriodId; this class adds no fields.
         */
        public MediaPeriodId(Object periodUid) {
            super(periodUid);
        }

        public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
            super(periodUid, windowSequenceNumber);
        }

        /**
         * Here windowSequenceNumber comes before adGroupIndex.
         */
        public MediaPeriodId(Object periodUid, long windowSequenceNumber, int adGroupIndex) {
            super(periodUid, windowSequenceNumber, adGroupIndex);
        }

        /**
         * Unlike the three-argument form, the ad indices come before windowSequenceNumber. Both
         * are long or int in mixed order, so swapped arguments may still compile.
         */
        public MediaPeriodId(
                Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber) {
            super(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber);
        }

        /**
         * Wraps an existing base id so it can be used where a MediaPeriodId is required.
         */
        public MediaPeriodId(com.google.android.exoplayer2.source.MediaPeriodId baseId) {
            super(baseId);
        }

        /**
         * copyWithPeriodUid yields a base MediaPeriodId. Wrapping it keeps the result a
         * MediaPeriodId with the new uid.
         */
        public MediaPeriodId withPeriod (Object object) {
            return new MediaPeriodId(super.copyWithPeriodUid(object));
        }

    }

    MediaItem getMediaItem();

    boolean isSingleSource();

    void maybeThrowError() throws IOException;

    /**
     * @param handler A handler on the which listener events are received.
     * @param eventListener The listener to be added.
     */
    void addEventListener(Handler handler, MediaSourceEventListener eventListener);

    /**
     * @param eventListener The listener to be removed.
     */
    void removeEventListener(MediaSourceEventListener eventListener);

    /**
     * @param handler A handler to invoke {@code eventListener} methods on.
     * @param eventListener The listener to be added.
     */
    void addDrmEventListener(Handler handler, DrmSessionEventListener eventListener);

    /**
     * @param eventListener The listener to be removed.
     */
    void removeDrmEventListener(DrmSessionEventListener eventListener);

    void prepare(SourceInfoListener caller);

    void prepareSource(SourceInfoListener caller,
                       @Nullable TransferListener mediaTransferListener, PlayerId playerId);

    /**
     * May return null, so callers must cope with no timeline being available up front.
     */
    @Nullable
    Timeline getInitialTimeline();

    /**
     * @param id The identifier of the period.
     * @param allocator An {@link Allocator} from which to obtain media buffer allocations.
     * @param startPositionUs The expected start position, in microseconds.
     * @return A new {@link MediaPeriod}.
     */
    MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator,
                             long startPositionUs);

    /**
     * @param mediaPeriod The period to release.
     */
    void releasePeriod(MediaPeriod mediaPeriod);

    void releaseSource(SourceInfoListener caller);

    void release(SourceInfoListener caller);

}
