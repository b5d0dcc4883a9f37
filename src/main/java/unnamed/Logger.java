package unnamed;

/**
 * A logger for one tag, at a minimum level (an android.util.Log priority). Messages are format
 * strings with their arguments.
 */
public interface Logger {

    void info(String format, Object... args);

    /** The throwable may be null. */
    void error(Throwable throwable, String format, Object... args);

    LogBuilder builder(String format);

    /** A logger for another tag, at the given level. */
    Logger forTag(String tag, int level);

    Config getConfig();

    /** The settings of a logger. */
    class Config {
        public final int level;

        public Config(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }
}
