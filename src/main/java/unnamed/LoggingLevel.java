package unnamed;

/** How much the app logs: everything, or nothing. */
public enum LoggingLevel {
    FULL, NONE
}
