/*
 * Named marker whose toString wraps value in angle brackets, so value x prints as <x>.
 */
package unnamed

public class Symbol internal constructor(@JvmField val value: String) {

    override fun toString(): String = "<$value>"
}
