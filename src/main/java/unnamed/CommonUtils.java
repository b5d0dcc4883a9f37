package unnamed;

import android.util.Log;

/** The app log: init sets its tag and returns its settings; errors are logged unless the level is NONE. */
public final class CommonUtils {
    private static final LogSettings settings = new LogSettings();

    public static LogSettings init(String tag) {
        settings.setTag(tag);
        return settings;
    }

    public static void logError(Throwable e, String message) {
        if (settings.getLogLevel() != LoggingLevel.NONE) Log.e(settings.getTag(), String.valueOf(message), e);
    }
}
