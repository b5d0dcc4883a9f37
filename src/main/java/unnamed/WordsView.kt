/*
 * Callbacks for a words screen, plus ErrorListener's error reporting.
 */
package unnamed

import com.zalravia.common.bean.db.UnitWordsData
import com.zalravia.library_model.bean.MenuBean

interface WordsView : ErrorListener {
    /**
     * type is nullable and is 0 when omitted.
     */
    fun showWords(
        words: MutableList<UnitWordsData>,
        type: Int? = 0
    )

    fun showMenus(menus: List<MenuBean>?)
}
