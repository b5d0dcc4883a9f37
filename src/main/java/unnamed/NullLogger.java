package unnamed;

/**
 * Every method ignores its arguments; getLogger ignores the name and always returns the shared
 * SilentLogger instance.
 */
public final class NullLogger {

  public static LogManagerBase getLogger(String name) {
    return SilentLogger.getInstance();
  }

  public static TagLogger tag(String tag) {
    return TagLogger.INSTANCE;
  }

  /** The logger for one tag; it ignores its arguments as well. */
  public static final class TagLogger {
    static final TagLogger INSTANCE = new TagLogger();

    public void debug(Object message) {
      /* No implementation. */
    }

    public void info(Object message) {
      /* No implementation. */
    }

    public void json(Object json) {
      /* No implementation. */
    }
  }

  public static void debug(String format, Object... args) {
    /* No implementation. */
  }

  public static void debug(Object message) {
    /* No implementation. */
  }

  public static void info(String format, Object... args) {
    /* No implementation. */
  }

  public static void info(Object message) {
    /* No implementation. */
  }

  public static void warn(String format, Object... args) {
    /* No implementation. */
  }

  public static void warn(Object message) {
    /* No implementation. */
  }

  public static void log(Object message) {
    /* No implementation. */
  }

  public static void logError(Object error) {
    /* No implementation. */
  }
}
