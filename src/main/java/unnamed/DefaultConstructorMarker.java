/*
 * Declares an empty, non-extendable class that carries no state or behaviour.
 */
package unnamed;

public final class DefaultConstructorMarker {
}
