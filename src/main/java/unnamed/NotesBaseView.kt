/*
 * Marker type for notes views; adds nothing beyond Tagged.
 */
package unnamed

interface NotesBaseView : Tagged
