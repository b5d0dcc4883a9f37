/*
 * Declares an abstract base that extends ContextBase and implements the Callbacks interface,
 * without adding any members of its own.
 */
package unnamed

abstract class BaseComponent : ContextBase(), Callbacks
