/*
 * A LogTarget implementation that declares no members.
 */
package unnamed;

public class NoopLogTarget implements LogTarget {

}
