/*
 * Sets up an ItemHolder for one layout with lambdas. The matcher decides which items and positions
 * use this layout, and the binder fills the view for an item. With no matcher, every item matches;
 * with no binder, convert does nothing. match and bind are shorter names for the same two setters.
 */
package unnamed

/** An ItemHolder put together from a layout, a matcher and a binder. */
class AdapterBuilder<T>(private val layoutId: Int) : ItemHolder<T>() {
    private var matcher: (T?, Int) -> Boolean = { _, _ -> true }
    private var binder: ((T, Int, ItemHolder<T>) -> Unit)? = null

    fun isForViewType(matcher: (T?, Int) -> Boolean) {
        this.matcher = matcher
    }

    fun match(matcher: (T?, Int) -> Boolean) = isForViewType(matcher)

    fun bindViewHolder(binder: (T, Int, ItemHolder<T>) -> Unit) {
        this.binder = binder
    }

    fun bind(binder: (T, Int, ItemHolder<T>) -> Unit) = bindViewHolder(binder)

    override fun getLayoutId(): Int = layoutId

    override fun isForViewType(item: T?, position: Int): Boolean = matcher(item, position)

    override fun convert(item: T, items: List<T>, position: Int, holder: ItemHolder<T>) {
        binder?.invoke(item, position, holder)
    }
}
