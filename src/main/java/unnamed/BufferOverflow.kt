/*
 * Three named overflow options; the enum carries no data or behavior.
 */
package unnamed

public enum class BufferOverflow {
    SUSPEND,

    DROP_OLDEST,

    DROP_LATEST
}
