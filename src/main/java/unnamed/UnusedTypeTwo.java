/*
 * Declares an empty final class; it defines no fields or methods.
 */
package unnamed;

public final class UnusedTypeTwo {}
