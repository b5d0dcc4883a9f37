/*
 * Empty final class; it declares no members and performs no work.
 */
package unnamed;

public final class PlaceholderTypeE {
}
