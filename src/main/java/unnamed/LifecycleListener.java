package unnamed;

/**
 * An interface for listening to lifecycle events.
 */
public interface LifecycleListener {
  /**
   * Each callback takes no arguments, so implementations keep their own state.
   */
  void onStart();

  void onStop();

  void onDestroy();
}
