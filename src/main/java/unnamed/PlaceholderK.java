/*
 * Empty final class with no members defined in it.
 */
package unnamed;

public final class PlaceholderK {
}
