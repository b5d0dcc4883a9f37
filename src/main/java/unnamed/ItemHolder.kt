package unnamed

import android.view.View

/** One item type of a RecyclerMultipleAdapter: its layout, which items it takes, and how it binds them. */
abstract class ItemHolder<T> {
    var itemView: View? = null
        private set

    fun attachView(view: View) {
        itemView = view
    }

    fun findView(id: Int): View? = itemView?.findViewById(id)

    fun getView(id: Int): View? = findView(id)

    abstract fun getLayoutId(): Int

    abstract fun isForViewType(item: T?, position: Int): Boolean

    abstract fun convert(item: T, items: List<T>, position: Int, holder: ItemHolder<T>)
}
