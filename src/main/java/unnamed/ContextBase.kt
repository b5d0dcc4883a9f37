package unnamed

/**
 * Base class of BaseComponent.
 */
abstract class ContextBase
