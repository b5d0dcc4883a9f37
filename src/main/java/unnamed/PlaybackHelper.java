package unnamed;

/**
 * Holds the callback type that a PlaybackControl reports to.
 */
public final class PlaybackHelper {

    public interface Callback {
    }
}
