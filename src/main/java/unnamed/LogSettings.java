/*
 * A mutable holder whose defaults are an empty tag, a method count of 2 and the FULL level; the
 * setters store any value, null included, unchecked.
 */
package unnamed;

/** The app log's tag, stack depth and level. */
public final class LogSettings {
    /**
     * Starts empty, not null.
     */
    private String tag = "";
    private int methodCount = 2;
    private LoggingLevel logLevel = LoggingLevel.FULL;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public void setMethodCount(int methodCount) {
        this.methodCount = methodCount;
    }

    public LoggingLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LoggingLevel logLevel) {
        this.logLevel = logLevel;
    }
}
