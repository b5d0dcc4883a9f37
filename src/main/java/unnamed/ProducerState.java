package unnamed;

/**
 * Read-only view of a producer's cancelled, done and fusion-mode state.
 */
public interface ProducerState {

  boolean isCancelled();

  boolean isDone();

  int getFusionMode();
}
