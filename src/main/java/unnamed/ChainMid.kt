/*
 * Declares an open, empty class extending ChainBase, which ChainLeaf extends in turn.
 */
package unnamed

open class ChainMid : ChainBase() {
}
