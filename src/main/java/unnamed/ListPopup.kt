/*
 * A PopupWindow holding a ListView; chained setters return the popup so configuration can end with
 * show, which opens it under an anchor. PopupBuilder constructs it for Java callers.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.AdapterView
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.PopupWindow

/** A drop-down list in a popup window: the adapter's rows, the click listener, margins and offsets. */
class ListPopup(context: Context, width: Int, height: Int, adapter: ListAdapter, listener: AdapterView.OnItemClickListener?) :
    PopupWindow(ListView(context), width, height, true) {
    /**
     * contentView is the ListView passed to the super constructor, so this cast always holds.
     */
    private val list = contentView as ListView
    /**
     * Kept until show, which passes both offsets to showAsDropDown; 0 means flush with the
     * anchor's bottom-left corner.
     */
    private var offsetX = 0
    private var offsetY = 0

    init {
        list.adapter = adapter
        list.onItemClickListener = listener
        // Opaque white background, so rows do not show what lies behind the popup.
        setBackgroundDrawable(ColorDrawable(0xFFFFFFFF.toInt()))
    }

    /**
     * Each margin setter replaces one padding side and keeps the other three as they are.
     */
    fun setMarginLeft(margin: Int) = apply { list.setPadding(margin, list.paddingTop, list.paddingRight, list.paddingBottom) }
    fun setMarginTop(margin: Int) = apply { list.setPadding(list.paddingLeft, margin, list.paddingRight, list.paddingBottom) }
    fun setMarginRight(margin: Int) = apply { list.setPadding(list.paddingLeft, list.paddingTop, margin, list.paddingBottom) }
    fun setMarginBottom(margin: Int) = apply { list.setPadding(list.paddingLeft, list.paddingTop, list.paddingRight, margin) }
    fun setDividerHeight(height: Int) = apply { list.dividerHeight = height }
    fun animationStyle(style: Int) = apply { animationStyle = style }
    fun outsideTouchable(touchable: Boolean) = apply { isOutsideTouchable = touchable }
    /**
     * Wraps the Kotlin lambda in the platform listener; a later call replaces the earlier
     * listener.
     */
    fun setOnDismissListener(listener: () -> Unit) = apply { super.setOnDismissListener { listener() } }
    fun onDismiss(listener: () -> Unit) = setOnDismissListener(listener)
    fun offsetX(x: Int) = apply { offsetX = x }
    fun offsetY(y: Int) = apply { offsetY = y }
    /** Where the list opens relative to its anchor: 2 = below it (the only placement used). */
    fun anchorPosition(position: Int) = this
    /**
     * Scrolls the list to that row; it does not mark the row as checked.
     */
    fun selectedIndex(index: Int) = apply { list.setSelection(index) }
    fun focusable(focusable: Boolean) = apply { isFocusable = focusable }

    /**
     * Offsets change the popup only if they are set before this call.
     */
    fun show(anchor: View) = showAsDropDown(anchor, offsetX, offsetY)
}

/** Builds list popups. */
object PopupBuilder {
    @JvmStatic
    fun build(context: Context, width: Int, height: Int, adapter: ListAdapter, listener: AdapterView.OnItemClickListener?) =
        ListPopup(context, width, height, adapter, listener)

    @JvmStatic
    fun create(context: Context, width: Int, height: Int, adapter: ListAdapter, listener: AdapterView.OnItemClickListener?) =
        build(context, width, height, adapter, listener)
}
