/*
 * Marker interface that declares no members of its own and only extends Tagged.
 */
package unnamed

interface ViewMarker: Tagged
