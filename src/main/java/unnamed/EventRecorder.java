package unnamed;

/**
 * Receives the events EventFacade posts.
 */
public interface EventRecorder {
    void post(LogEvent event);
}
