/*
 * Selects which Lazy implementation lazyWithMode builds for an initializer.
 */
package unnamed

enum class LazyMode { SYNCHRONIZED, PUBLICATION, NONE }
