/*
 * Declares an open, empty class extending ChainMid, the end of the ChainBase chain.
 */
package unnamed

open class ChainLeaf : ChainMid() {
}
