package unnamed

import com.zalravia.universal.others.flipped.bean.MyNotesListData

/**
 * Contract for the notes list view.
 */
interface MyNotesView : ErrorListener {

    /**
     * Called only when the response has non-null datas.
     */
    fun showNotes(data: MyNotesListData)

    fun showDeleteSuccess()
}
