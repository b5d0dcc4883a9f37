/*
 * Provides one static hook for each MediaSourceEventListener event: load started, completed, error
 * and canceled, upstream discarded and downstream format changed. Each hook takes the listener, a
 * window index, a MediaSource.MediaPeriodId and the event data. Every body is empty, so a call
 * forwards nothing to the listener and returns at once. The class keeps no state, so the hooks can
 * be called in any order and from any thread.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

/**
 * No-op hooks for {@link MediaSourceEventListener MediaSourceEventListeners}.
 */
public final class MediaSourceEventDispatcher {

    public static void dispatchLoadStarted(MediaSourceEventListener eventListener, int windowIndex, @Nullable
                                        MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                                MediaLoadData mediaLoadData) {
    }

    public static void dispatchLoadCompleted(
            MediaSourceEventListener eventListener,
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            LoadEventInfo loadEventInfo,
            MediaLoadData mediaLoadData) {
    }

    public static void dispatchLoadError(
                    MediaSourceEventListener eventListener,
                    int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                    MediaLoadData mediaLoadData, IOException error,
                    boolean wasCanceled){
    }

    public static void dispatchLoadCanceled(
                MediaSourceEventListener eventListener,
                    int windowIndex,
                    @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                    MediaLoadData mediaLoadData){
    }

    public static void dispatchUpstreamDiscarded(
                MediaSourceEventListener eventListener,
                int windowIndex,
                MediaSource.MediaPeriodId mediaPeriodId,
                MediaLoadData mediaLoadData) {
    }

    public static void dispatchDownstreamFormatChanged(
                MediaSourceEventListener eventListener,
                int windowIndex,
                @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                MediaLoadData mediaLoadData) {
    }
}
