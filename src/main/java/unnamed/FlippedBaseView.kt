/*
 * Marker interface that only extends Tagged and adds no members of its own.
 */
package unnamed

interface FlippedBaseView : Tagged {
}
