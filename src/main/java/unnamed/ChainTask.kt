package unnamed

/**
 * A step in a chain of tasks.
 */
interface ChainTask
