/*
 * Serves as a base for checked exceptions whose final fillInStackTrace never calls the superclass,
 * so no stack trace is captured.
 */
package unnamed;

public abstract class QuietException extends Exception {

    public QuietException() {
    }

    public QuietException(Throwable cause) {
        super(cause);
    }

    public static final boolean isStackTrace = System.getProperty("surefire.test.class.path") != null;
    public static final StackTraceElement[] NO_TRACE = new StackTraceElement[0];

    @Override
    public final Throwable fillInStackTrace() {
        return null;
    }
}
