/*
 * Lazily created singleton LogManagerBase whose debug overloads discard their input.
 */
package unnamed;

public class SilentLogger implements LogManagerBase {

  public static volatile SilentLogger instance;

  public static SilentLogger getInstance() {
    // Double-checked locking. Because instance is volatile, a thread that sees it non-null also
    // sees the fully built object. The inner check stops two threads that pass the outer check
    // together from creating two instances.
    if (instance == null) {
      synchronized (SilentLogger.class) {
        if (instance == null) {
          instance = new SilentLogger();
        }
      }
    }
    return instance;
  }

  @Override
  public void debug(String format, Object... args) {
    /* No implementation. */
  }

  @Override
  public void debug(Object message) {
    /* No implementation. */
  }

}
