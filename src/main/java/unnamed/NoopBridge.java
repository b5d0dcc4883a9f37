/*
 * A LogBridge implementation that declares no members of its own.
 */
package unnamed;

public class NoopBridge implements LogBridge {
}
