/*
 * Playback controls: stop, seek, position query, callback setup and progress computation.
 */
package unnamed;

public interface PlaybackControl {
    void stop();

    void seekTo(long positionMs);

    long getPosition();

    void setCallback(PlaybackHelper.Callback callback);

    float computeProgress(long duration, long progressPercent);
}
