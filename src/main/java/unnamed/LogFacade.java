/*
 * Static shortcuts that delegate to one shared DefaultLogger. The error overload without a
 * throwable passes null for it. getLogger builds a logger for a tag, using the shared logger's
 * currently configured level.
 */
package unnamed;

public final class LogFacade {

  public static final Logger logger = new DefaultLogger();

  public static void info(String format, Object... args) {
    logger.info(format, args);
  }

  public static void error(String format, Object... args) {
    logger.error(null, format, args);
  }

  public static void error(Throwable throwable, String format, Object... args) {
    logger.error(throwable, format, args);
  }

  public static LogBuilder builder(String format) {
    return logger.builder(format);
  }

  public static Logger getLogger(String name) {
    Logger currentLogger = logger;
    return currentLogger.forTag(name, currentLogger.getConfig().getLevel());
  }

}
