/*
 * Formats messages with String.format and writes them under a tag, dropping calls below the
 * configured level. forTag returns a separate logger with its own tag and level.
 */
package unnamed;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public class DefaultLogger implements Logger {

    public final String tag;
    public final Config config;

    public DefaultLogger() {
        // Log.DEBUG (3) lets both info (4) and error (6) through.
        this("DefaultLogger", Log.DEBUG);
    }

    public DefaultLogger(String tag, int level) {
        this.tag = tag;
        this.config = new Config(level);
    }

    @Override
    public void info(String format, Object... args) {
        // Formatting happens only after the check passes; a config level of Log.WARN (5) drops
        // info but keeps error.
        if (config.getLevel() <= Log.INFO) Log.i(tag, String.format(format, args));
    }

    @Override
    public void error(Throwable throwable, String format, Object... args) {
        if (config.getLevel() <= Log.ERROR) Log.e(tag, String.format(format, args), throwable);
    }

    @Override
    public LogBuilder builder(String format) {
        return new LogBuilder(this, format);
    }

    @Override
    public Logger forTag(String tag, int level) {
        return new DefaultLogger(tag, level);
    }

    @Override
    public Config getConfig() {
        return config;
    }
}
