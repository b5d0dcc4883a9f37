/*
 * Contract for a destination that takes plain messages and error messages through separate
 * methods.
 */
package unnamed;

public interface LogSink {

    void write(String message);

    void writeError(String message);

}
