package unnamed

/**
 * Callback interface that BaseComponent implements.
 */
interface Callbacks
