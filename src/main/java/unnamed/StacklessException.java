package unnamed;

public abstract class StacklessException extends Exception {

    public StacklessException() {
    }

    public StacklessException(Throwable cause) {
        super(cause);
    }

    /**
     * True when running under surefire tests, detected by its class-path property; setStackTrace
     * can change it later.
     */
    public static boolean isStackTrace = System.getProperty("surefire.test.class.path") != null;
    public static final StackTraceElement[] NO_TRACE = new StackTraceElement[0];

    public static void setStackTrace(boolean stackTrace) {
        isStackTrace = stackTrace;
    }

    /**
     * Unless isStackTrace is set, stack capture is skipped, so creating and throwing these stays cheap.
     */
    @Override
    public final synchronized Throwable fillInStackTrace() {
        return isStackTrace ? super.fillInStackTrace() : this;
    }
}
