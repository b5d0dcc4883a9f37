/*
 * Single-method contract for types that report a name string.
 */
package unnamed;

public interface NamedItem {
    String getName();
}
