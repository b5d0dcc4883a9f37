/*
 * Declares an open, empty class that ChainMid extends; it adds no members.
 */
package unnamed

open class ChainBase {
}
