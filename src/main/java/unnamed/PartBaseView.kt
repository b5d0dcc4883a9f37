/*
 * Marker view interface that adds nothing beyond what Tagged declares.
 */
package unnamed

interface PartBaseView : Tagged
