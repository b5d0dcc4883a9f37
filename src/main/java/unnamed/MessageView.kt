/*
 * A view that receives errors and can also display a note text.
 */
package unnamed

interface MessageView : ErrorListener {
    /**
     * show message
     */
    fun showNoteText(note: String)
}
