/*
 * Binds lesson lyric lines, English and Chinese, into rows of a vlayout delegate adapter and turns
 * a long press on a row's English text into a word selection. onBindViewHolder fills both text
 * views, colours them by the item's selected flag, and hides either one according to the transform
 * mode of the bean passed to setLrcBean. It then calls the subclass hook onBindItem and installs
 * the adapter itself as the row's touch listener. onTouch, the GestureDetector, the 300 ms
 * long-press runnable and highlightWordAtTouch share the touch fields; a long press sets
 * touchState to 1 and picks the ASCII letter run under the finger. On release, that range goes to
 * a new TextSelectionHelper and is reported through SelectionListener, while a release without a
 * long press is reported as an item click.
 */
package com.zalravia.fanzhuan.adapter

import android.content.Context
import android.os.Handler
import android.text.Spannable
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.common.bean.LrcBean
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.widget.LessonInterestRecyclerView
import java.util.ArrayList
import kotlin.math.abs
import unnamed.OnItemClickListener
import unnamed.TextSearch
import unnamed.TextSelectionHelper
import unnamed.TimeFormatter
import unnamed.TransformMode
import unnamed.ViewUtils

/**
 * Subclasses supply only onBindItem; the row layout, the binding of both text lines and all touch
 * handling are fixed here. The recyclerView passed in is scrolled by scrollToItem and locked
 * against scrolling while a selection is being made.
 */
abstract class LessonInterestAdapter(context: Context, mLayoutHelper: LayoutHelper, recyclerView: LessonInterestRecyclerView) :
    DelegateAdapter.Adapter<RecyclerViewHolder>(), View.OnTouchListener {

    /**
     * Returned unchanged from onCreateLayoutHelper, so it decides how the delegate layout arranges
     * these rows.
     */
    protected var layoutHelper: LayoutHelper = mLayoutHelper

    protected val context: Context = context

    /**
     * Backing list for every position-based method. If it is set to null, getItemCount reports 0
     * and addItems does nothing, but getItem and isEmpty throw because they dereference it with
     * !!.
     */
    var items: ArrayList<LrcBean.MessageBean>? = ArrayList()

    protected var itemClickListener: OnItemClickListener? = null

    /**
     * Cleared on each ACTION_DOWN, each plain tap and by resetState, and replaced with a new
     * instance after each long-press release that yields a non-empty word.
     */
    var selectionHelper: TextSelectionHelper? = null
    var selectionListener: SelectionListener? = null

    private var recyclerView: LessonInterestRecyclerView? = recyclerView

    /**
     * Receives the outcome of a long press: onSelectionConfirmed on every long-press release, then
     * either onTextSelected with the word or onSelectionCleared when the picked text is empty.
     */
    interface SelectionListener {
        fun onSelectionCleared()

        fun onTextSelected(text: String)

        fun onSelectionConfirmed()
    }

    protected abstract fun onBindItem(
        holder: RecyclerViewHolder,
        bean: LrcBean.MessageBean,
        position: Int
    )

    /**
     * Appends to the end of the list. With fullRefresh false, the change is reported as a range
     * insert starting at the old size; for example, 5 items plus 3 new ones gives
     * notifyItemRangeInserted(5, 3).
     */
    fun addItems(collection: MutableCollection<out LrcBean.MessageBean>) {
        val currentSize: Int = items?.size?:return
        items!!.addAll(collection)
        if(fullRefresh){
            notifyDataSetChanged()
        }else{
            notifyItemRangeInserted(currentSize, collection.size)
        }
    }

    fun getData(): ArrayList<LrcBean.MessageBean>? {
        return items
    }

    fun getItem(position: Int): LrcBean.MessageBean {
        return items!![position]
    }

    fun isEmpty(): Boolean {
        return items!!.isEmpty()
    }


    private val inflater: LayoutInflater? = LayoutInflater.from(context)
    /**
     * Created without a Handler, so its tap timing messages run on the looper of the thread that
     * creates the adapter. onTouch feeds it only while touchState is 0.
     */
    private val gestureDetector: GestureDetector = GestureDetector(context, TapGestureListener())
    private var fullRefresh =false



    /**
     * The transform mode comes from the bean stored by setLrcBean. When that bean is null or has
     * no matching mode, the visibility already on the recycled views is kept.
     */
    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {

        val bean = items!![position]!!
        val tvEnglish: AppCompatTextView? = holder.getTextView(R.id.tv_english)
        val tvChinese: AppCompatTextView? = holder.getTextView(R.id.tv_chinese)
        tvEnglish?.text = bean.english
        tvChinese?.text = bean.chinese

        // Both lines share one colour: the lesson-selected colour when the item's isSelected flag
        // is set, otherwise the default black.
        tvChinese?.setTextColor(ContextCompat.getColor(context, if (bean.isSelected) com.zalravia.library_res.R.color.color_lesson_selected else com.zalravia.library_res.R.color.base_text_color_black_333))
        tvEnglish?.setTextColor(ContextCompat.getColor(context, if (bean.isSelected) com.zalravia.library_res.R.color.color_lesson_selected else com.zalravia.library_res.R.color.base_text_color_black_333))

        // English mode shows only tvEnglish, Chinese mode only tvChinese, and default mode both.
        // In every mode, a line whose text isInvalidText rejects stays GONE.
        when (currentBean?.transformMode) {
            TransformMode.TRANSFORM_ENGLISH -> {
                isInvalidText(bean.chinese)
                tvChinese!!.visibility = View.GONE
                val showEnglish = !isInvalidText(bean.english)
                tvEnglish!!.visibility = if (showEnglish) View.VISIBLE else View.GONE
            }
            TransformMode.TRANSFORM_CHINESE -> {
                val showChinese = !isInvalidText(bean.chinese)
                tvChinese!!.visibility = if (showChinese) View.VISIBLE else View.GONE
                isInvalidText(bean.english)
                tvEnglish!!.visibility = View.GONE
            }
            TransformMode.TRANSFORM_DEFAULT -> {
                tvChinese!!.visibility = if (isInvalidText(bean.chinese)) View.GONE else View.VISIBLE
                tvEnglish!!.visibility = if (isInvalidText(bean.english)) View.GONE else View.VISIBLE
            }
            else -> {}
        }
        // The subclass hook runs after the shared binding, so it can override the visibility or
        // colours set above.
        onBindItem(holder, items!![position]!!, position)
        // onTouch reads this tag back to find the touched item and report the click. It is
        // rewritten on every bind, so recycled views carry their current position.
        holder.itemView.tag = (position)
        holder.itemView.setOnTouchListener(this)
    }

    
    /**
     * Treats null, text that is empty after TextSearch.normalizeText, and the literal placeholders
     * of two single quotes, null and quoted null as no text, so such lines are hidden.
     */
    private fun isInvalidText(text: String?): Boolean {
        val plain = text?.let { TextSearch.normalizeText(it).toString() }?:""
        return TextUtils.isEmpty(plain) || plain == "''" || plain == "null" || plain == "'null'"
    }

    

    /**
     * 自定义手势监听器，继承 SimpleOnGestureListener
     */
    class TapGestureListener : GestureDetector.SimpleOnGestureListener() {

        
        /**
         * Returning false means a plain first touch is not reported as handled, so onTouch goes on
         * to record it and arm the long press.
         */
        override fun onDown(e: MotionEvent): Boolean {
            // 当触摸屏幕时调用
            return false
        }

        
        /**
         * The detector calls this from its own delayed message after the double-tap timeout, so
         * this return value never reaches onTouch.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // 当确认发生单击事件时调用
            // 消耗事件，阻止传播
            return true
        }

        
        /**
         * This true makes gestureDetector.onTouchEvent report the second down of a double tap as
         * handled, so onTouch returns before arming a long press.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // 当发生双击事件时调用
            // 消耗事件，阻止传播
            return true
        }

        
        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            // 双击手势过程中的事件发生时调用
            // 不消耗事件，允许传播
            return false
        }

        
        override fun onLongPress(e: MotionEvent) {
            // 当长按事件发生时调用
        }

        
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // 当发生快速滑动（Fling）事件时调用
            // 不消耗事件，允许传播
            return false
        }

        
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // 当发生滚动事件时调用
            // 不消耗事件，允许传播
            return false
        }

        
        override fun onShowPress(e: MotionEvent) {
            // 当用户触摸后一段时间内，但在长按事件触发前调用
        }

        
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // 当发生单击（松开手指）事件时调用
            // 不消耗事件，允许传播
            return false
        }
    }


    /**
     * Every view type uses the same row layout, which must contain tv_english and tv_chinese for
     * binding and touch handling.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val view = inflater!!.inflate(R.layout.flip_item_lesson_interest, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun getItemCount(): Int = items?.size?:0


    /**
     * Drops any visible selection handles. Pass true to also rebind all rows, for example after
     * setLrcBean changes the transform mode.
     */
    fun resetState(notifyData: Boolean) {
        selectionHelper?.clear()
        if (notifyData) {
            notifyDataSetChanged()
        }
    }


    /**
     * Works from the completely visible range: a position inside [first, last) is left alone, and
     * a position before first is scrolled to directly. Layout managers that are not a
     * LinearLayoutManager make this a no-op.
     */
    fun scrollToItem(position: Int) {
        val layoutManager = recyclerView?.layoutManager?:return
        if (layoutManager is LinearLayoutManager) {
            val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()


            val itemVisible = lastVisibleItemPosition - firstVisibleItemPosition
            if (position >= firstVisibleItemPosition && position < lastVisibleItemPosition) {
                // 如果位置在可见范围内，不做任何操作
                return
            } else {
                if (position >= lastVisibleItemPosition) {
                    // 如果位置在可见范围之后，向后滚动，使该位置进入可见范围
                    var targetPosition = position + itemVisible - 1
                    // The target is pushed ahead by the visible count minus one. For example,
                    // first 2 and last 6 give itemVisible 4, so position 10 scrolls to 13, or to
                    // the last item when 13 falls outside 1 until itemCount.
                    if(targetPosition in 1..<itemCount){
                        recyclerView?.scrollToPosition(targetPosition)
                    }else{
                        recyclerView?.scrollToPosition(itemCount-1)
                    }
                } else {
                    // 如果位置在可见范围之前，滚动到该位置
                    recyclerView?.scrollToPosition(position)
                }
            }
        }

    }

    /**
     * Only stores the bean. Rows already on screen keep their old transform mode until they are
     * rebound, for example through resetState(true).
     */
    fun setLrcBean(bean: LrcBean?) {
        currentBean = bean
    }






    /**
     * Start and end character offsets of the picked word in the English text, with the end
     * exclusive. highlightWordAtTouch writes them, and the long-press release passes them to
     * TextSelectionHelper.
     */
    private val selectionRange = IntArray(2)


    /**
     * Screen coordinates of the last ACTION_DOWN, compared with rawPos to decide whether the
     * finger stayed still long enough for a long press.
     */
    private var downRawPos: IntArray? = null
    private var rawPos: IntArray? = null
    /**
     * Coordinates of the latest event relative to the touched row, used to find the character
     * under the finger.
     */
    private var localPos: IntArray? = null
    /**
     * 0 while idle or tapping, and 1 once handleLongPress accepts a long press. The gesture
     * detector is fed only in state 0, highlightWordAtTouch acts only in state 1, and UP and
     * CANCEL reset it to 0.
     */
    private var touchState = 0

    private val TAG = "LessonInterestAdapter"
    /**
     * The row's tv_english, refreshed on every touch event; the selection always targets the
     * English line.
     */
    private var currentTextView: AppCompatTextView? =null
    private var selectedText: String? =null
    private var currentBean:LrcBean?=null

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the long-press
     * runnable runs on that thread.
     */
    private val handler : Handler= Handler()
    private val longPressRunnable: Runnable = Runnable {handleLongPress(this@LessonInterestAdapter,context, recyclerView)}

    companion object{
        /**
         * Runs 300 ms after ACTION_DOWN unless UP or CANCEL removed it first. The press is
         * accepted only if the latest raw position is within 15 dp of the down position on both
         * axes. Because ACTION_MOVE keeps updating rawPos, a finger that drifted further during
         * the delay produces no long press.
         */
        fun handleLongPress(adapter: LessonInterestAdapter, context: Context, recyclerView: LessonInterestRecyclerView) {
            // 检查触摸点是否在允许的移动距离内
            if (adapter.downRawPos != null && adapter.rawPos != null && abs(adapter.downRawPos!![0] - adapter.rawPos!![0]) < ViewUtils.dpToPx(context, 15f) // 横向移动不超过15dp
                && abs(adapter.downRawPos!![1] - adapter.rawPos!![1]) < ViewUtils.dpToPx(context, 15f)
            ) {
                adapter.touchState = 1 // 长按事件发生，设置长按状态
                adapter.selectedText = null
                // Locking scrolling and disallowing intercepts keeps the following MOVE events on
                // this row, so the highlight can follow the finger. Both are undone on UP and
                // CANCEL.
                recyclerView.setScrollingEnabled(false)

                try {
                    adapter.highlightWordAtTouch()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // 请求父视图不拦截触摸事件
                recyclerView.requestDisallowInterceptTouchEvent(true)
            }
        }
    }



        /**
         * Finds the ASCII letter run around the touched character within a window of 30 characters
         * on each side. It stores the run's full-text offsets in selectionRange and its text in
         * selectedText, and spans that range in the text view.
         */
        private fun highlightWordAtTouch() {
            if (touchState != 1) {
                return
            }
            val textView = currentTextView!!
            val left: Int
            val top: Int
            if (localPos!![1] < textView.height) {
                // Converts row-relative coordinates into text-view coordinates by subtracting the
                // text view's position within its parent.
                left = localPos!![0] - textView.left
                top = localPos!![1] - textView.top
            } else {
                left = localPos!![0] - textView.left
                top = localPos!![1] - textView.top
            }
            // These pixel values stay in selectionRange when the text view has no layout yet;
            // otherwise they are overwritten by character offsets below.
            selectionRange[0] = left
            selectionRange[1] = top
            val layout = textView.layout
            if (layout != null) {
                val spaces = 30
                val line = layout.getLineForVertical(top)


                // The offset from Layout is moved back by one character and clamped at 0.
                var offset = layout.getOffsetForHorizontal(line, left.toFloat()) - 1//获取偏移值的，每个字符的位置
                if (offset < 0) {
                    offset = 0
                }
                val fullText = textView.text.toString()
                var startOffset = offset - spaces
                var endOffset = offset + spaces
                var preOffsetReal: Int
                // preOffsetReal and nextOffsetReal are word bounds inside the window select, with
                // the start inclusive and the end exclusive. Their defaults apply when the scans
                // below meet no non-letter.
                var nextOffsetReal = spaces + 1

                //取得前30个字符的位置
                if (startOffset < 0) {
                    startOffset = 0
                    preOffsetReal = 0
                    nextOffsetReal = offset
                } else {
                    preOffsetReal = spaces
                }
                if (endOffset >= fullText.length) {
                    endOffset = fullText.length
                    nextOffsetReal = fullText.length
                }

                //字符串截取出：30个字符+点击的字符+30个字符
                val select = fullText.substring(startOffset, endOffset)
                // 点击字符在 select 中的下标
                val preOffset = offset - startOffset

                //从select上为左起点点击字符往后判断是否为字母
                for (index in preOffset + 1..<select.length) {
                    // Codes 97 to 122 and 65 to 90 are the ASCII lowercase and uppercase letters,
                    // so digits, apostrophes, spaces and any non-ASCII character end the word.
                    val off = select[index]
                    if (!(97 <= off.code && off.code < 123) && !(65 <= off.code && off.code < 91)) {
                        nextOffsetReal = index
                        break
                    }
                }

                //从select上为右下标起点点击字符往前判断是否为字母
                for (index in preOffset downTo 0) {
                    val off = select[index]
                    if (!(97 <= off.code && off.code < 123) && !(65 <= off.code && off.code < 91)) {
                        preOffsetReal = index + 1
                        break
                    }
                }
                var style: Spannable?

                if (startOffset == 0) {
                    //截取范围从文本开头开始
                    selectedText = fullText.substring(preOffsetReal, nextOffsetReal)
                    selectionRange[0] = preOffsetReal
                    selectionRange[1] = nextOffsetReal
                } else {
                    // When the window does not start at 0, window indices are shifted by
                    // startOffset, which equals offset minus spaces, and the end is capped at the
                    // text length.
                    selectedText = fullText.substring(offset - spaces + preOffsetReal, if ((offset - spaces + nextOffsetReal) >= textView.text.length) textView.text.length else (offset - spaces + nextOffsetReal))
                    selectionRange[0] = offset - spaces + preOffsetReal
                    selectionRange[1] = if ((offset - spaces + nextOffsetReal) >= textView.text.length) textView.text.length else (offset - spaces + nextOffsetReal)
                }

                // Spans are applied only to a non-empty range. An empty range leaves selectedText
                // as an empty string, which the long-press release reports through
                // onSelectionCleared.
                if (preOffsetReal < nextOffsetReal) {
                    // The text is rebuilt from the plain string, so spans from an earlier
                    // highlight are dropped before the new range is marked.
                    style = Spannable.Factory.getInstance().newSpannable(fullText)
                    if (startOffset == 0) {
                        //截取范围从文本开头开始
                        val textColor = textView.currentTextColor
                        style!!.setSpan(ForegroundColorSpan(textColor), preOffsetReal,
                            nextOffsetReal, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        style.setSpan(BackgroundColorSpan(ContextCompat.getColor(context, com.zalravia.library_res.R.color.base_transparent)), preOffsetReal, nextOffsetReal, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        selectedText = fullText.substring(preOffsetReal, nextOffsetReal)
                        selectionRange[0] = preOffsetReal
                        selectionRange[1] = nextOffsetReal
                        textView.setText(style)
                    } else {
                        //截取范围不在文本开头，换算为整段文本中的位置
                        var endOff: Int
                        val startOff: Int = offset - spaces + preOffsetReal
                        selectionRange[0] = startOff
                        if ((offset - spaces + nextOffsetReal) >= textView.text.length) {
                            endOff = textView.text.length
                        } else {
                            endOff = offset - spaces + nextOffsetReal
                        }
                        selectionRange[1] = endOff
                        selectedText = fullText.substring(startOff, endOff)
                        val textColor = textView.currentTextColor
                        style!!.setSpan(ForegroundColorSpan(textColor), startOff, endOff, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        style.setSpan(BackgroundColorSpan(ContextCompat.getColor(context, com.zalravia.library_res.R.color.base_transparent)), startOff, endOff, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        textView.setText(style)
                    }
                }
            }

    }


// 返回 LayoutHelper
    override fun onCreateLayoutHelper(): LayoutHelper {
        return layoutHelper
    }

    /**
     * Always returns true, so every event of a gesture that starts on a row is delivered here.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (view != null) {
            if (touchState == 0) {
                // 非长按状态下先交给手势检测器，已消费则直接返回
                if (event != null && gestureDetector.onTouchEvent(event)) {
                    return true
                }
            }

            currentTextView = view.findViewById<AppCompatTextView>(R.id.tv_english)
            val position = view.tag as Int
            // The three position arrays are allocated together on the first event and reused
            // afterwards.
            if (rawPos == null) {
                rawPos = IntArray(2)
                downRawPos = IntArray(2)
                localPos = IntArray(2)
            }

            localPos!![0] = event!!.x.toInt()
            localPos!![1] = event.y.toInt()
            rawPos!![0] = event.rawX.toInt()
            rawPos!![1] = event.rawY.toInt()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 记录初始触摸位置
                    downRawPos!![0] = event.rawX.toInt()
                    downRawPos!![1] = event.rawY.toInt()
                    // UP or CANCEL within 300 ms removes this runnable, so a quick tap never
                    // enters selection mode.
                    handler.postDelayed(longPressRunnable, 300)
                    selectionHelper?.clear()
                }

                MotionEvent.ACTION_MOVE -> {
                    try {
                        // Has an effect only after a long press, letting the picked word follow
                        // the finger.
                        highlightWordAtTouch()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                MotionEvent.ACTION_UP -> {

                    // A release without a long press counts as a tap: the row's start and end
                    // times go to TimeFormatter.DurationFormatter.record before the click listener
                    // gets the view and position.
                    if (touchState != 1) {
                        // 未发生长按事件，处理单击事件
                        items?.get(position)?.time_start?.let {TimeFormatter.DurationFormatter.record(it) }
                        items?.get(position)?.time_end?.let { TimeFormatter.DurationFormatter.record(it) }
                        itemClickListener?.onItemClick(view, position)
                        selectionHelper?.clear()
                        recyclerView?.setScrollingEnabled(true)
                        recyclerView?.requestDisallowInterceptTouchEvent(false)

                    } else {
                        // 如果长按事件发生，处理长按事件确认
                        resetState(notifyData = false)
                        recyclerView?.setScrollingEnabled(true)
                        recyclerView?.requestDisallowInterceptTouchEvent(false)
                        selectionListener?.onSelectionConfirmed()
                        if(selectedText != null){
                            if(!TextUtils.isEmpty(selectedText)) {
                                // 处理长按确认事件逻辑
                                if (selectionRange.size == 2) {
                                    selectionHelper = TextSelectionHelper.Builder(currentTextView!!)
                                        .setSelectedColor(
                                            ContextCompat.getColor(context, com.zalravia.library_res.R.color.color_lesson_text_selected)
                                        ).setTextSize(12f)
                                        .setCursorColor(ContextCompat.getColor(context, com.zalravia.library_res.R.color.color_lesson_cursor))
                                        .setSelectionRange(selectionRange[0], selectionRange[1])
                                        .setDefaultTextColor(ContextCompat.getColor(context, com.zalravia.library_res.R.color.base_text_color_black_333))
                                        .onSelectionChanged {

                                        }.onTextSelected { sequence ->
                                            selectionListener?.onTextSelected(sequence.toString())
                                        }
                                        .build()
                                    // The word is reported here directly; later changes arrive
                                    // through the helper's onTextSelected callback above.
                                    selectionListener?.onTextSelected(selectedText?:"")
                                }
                            }else{
                                selectionListener?.onSelectionCleared()
                            }
                        }

                    }
                    // Resetting the state and removing the runnable on every release keeps a
                    // pending long press from firing after the finger is lifted.
                    touchState = 0
                    handler.removeCallbacks(longPressRunnable)

                }

                // On cancel, a completed long press keeps its selectedText while an unfinished
                // gesture discards it; scrolling is unlocked either way.
                MotionEvent.ACTION_CANCEL -> {
                    if (touchState != 1) {
                        selectedText = null
                    }
                    touchState = 0
                    handler.removeCallbacks(longPressRunnable)
                    recyclerView?.setScrollingEnabled(true)
                    recyclerView?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }


        return true
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Stores the SelectionListener that receives long-press selection results.
     */
    fun setOnItemLongClickListener(listener: SelectionListener) {
        selectionListener = listener
    }

}
