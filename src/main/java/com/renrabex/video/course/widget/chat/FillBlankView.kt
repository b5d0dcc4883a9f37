/*
 * Builds a fill-in-the-blank sentence: it loads an avatar, then fills a flex container with word
 * labels from the question stem around its first "_", placing one single-word input box between
 * them for each word of question.right. Each box recolours as the user types, depending on whether
 * its text matches its expected word. getAllInputAnswer checks the joined inputs, reports the
 * result through allComplete and runs a two-strike flow through showNoticeDialog and showNextBtn,
 * using hasShownNotice across calls. getUserAnswer returns the inputs joined by "|" with a "100"
 * or "0" score. Every method reaches the container through rootView, which is set in init, and
 * looks only at edit-text children, in order.
 */
package com.renrabex.video.course.widget.chat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.flexbox.FlexboxLayout
import com.renrabex.video.course.R
import com.renrabex.video.course.bean.Question
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import java.util.Locale
import unnamed.GlideUtils
import unnamed.ToastUtils
import unnamed.dp2px
import unnamed.spannable

@SuppressLint("ViewConstructor")
class FillBlankView(context: Context, val question: Question?) : LinearLayout(context) {
    /**
     * Set in init; the methods reach the flex container through it, and while it is null they see
     * zero children and do nothing.
     */
    private var rootView: View? = null

    /**
     * Called by getAllInputAnswer on each check that has at least one filled box, with true only
     * when the joined inputs equal question.right exactly.
     */
    var allComplete: (Boolean) -> Unit = {}

    /**
     * Kept for the life of the view, so the notice callback fires at most once; clearInputs does
     * not reset it.
     */
    private var hasShownNotice = false

    var showNoticeDialog: () -> Unit = {}
    var showNextBtn: () -> Unit = {}

    /**
     * Walks the flex children in order, keeps the trimmed text of non-empty boxes and joins it
     * with single spaces. Blank boxes are skipped, so with right "is a" and inputs "is" and "" the
     * joined "is" is judged wrong.
     */
    fun getAllInputAnswer(){
        val childCount = rootView?.findViewById<FlexboxLayout>(R.id.fillBlankViewFlex)?.childCount ?: 0
        val inputList = mutableListOf<String?>()
        for (i in 0 until childCount) {
            val childView = rootView?.findViewById<FlexboxLayout>(R.id.fillBlankViewFlex)?.getChildAt(i)
            if (childView is AppCompatEditText) {
                if (!TextUtils.isEmpty(childView.text)) {
                    inputList.add(childView.text?.toString()?.trim())
                }

            }
        }
        val right = question?.right
        // When every box is blank, only the toast below runs: no callback, no state change.
        if (inputList.isNotEmpty()){
            // Case-sensitive string equality; a null right never matches.
            val isRight = right == inputList.joinToString(" ")
            allComplete.invoke(isRight)
            if (!isRight) {
                // First wrong answer shows a hint; a second wrong answer locks the inputs
                if (!hasShownNotice){
                    hasShownNotice = true
                    showNoticeDialog.invoke()
                }else{
                    showNextBtn.invoke()
                    disableInputs()
                }
            }else{
                // A correct answer also locks the boxes, so it can't be edited afterwards.
                disableInputs()
            }
            return
        }
        ToastUtils.show("请输入内容")
    }



    /**
     * Setting an empty Editable fires each box's afterTextChanged, which restores the default text
     * colour; the enabled state is left unchanged.
     */
    fun clearInputs(){
        val childCount = rootView?.findViewById<FlexboxLayout>(R.id.fillBlankViewFlex)?.childCount ?: 0
        for (i in 0 until childCount) {
            val childView = rootView?.findViewById<FlexboxLayout>(R.id.fillBlankViewFlex)?.getChildAt(i)
            if (childView is AppCompatEditText) {
                childView.text = Editable.Factory.getInstance().newEditable("")
            }
        }
    }

    fun disableInputs(){
        val childCount = rootView?.findViewById<FlexboxLayout>(R.id.fillBlankViewFlex)?.childCount ?: 0
        for (i in 0 until childCount) {
            val childView = rootView?.findViewById<FlexboxLayout>(R.id.fillBlankViewFlex)?.getChildAt(i)
            if (childView is AppCompatEditText) {
                childView.isEnabled = false
            }
        }
    }

    init {
        // With this view as the root, the layout is attached, and the returned view is this
        // FillBlankView itself.
        rootView = inflate(context, R.layout.view_fill_blank_layout, this)
        // Drops any children declared in the layout, so the container holds only the pieces built
        // below.
        rootView?.findViewById<FlexboxLayout>(R.id.fillBlankViewFlex)?.removeAllViews()
        GlideUtils.loadImage(context, question?.avatar, rootView?.findViewById<QMUIRadiusImageView>(R.id.fillBlankViewAvatar), R.mipmap.ic_userhead_boy)
        val stem = question?.stem ?: ""
        // Example: "is a" gives ["is", "a"] and two boxes; a null right adds no boxes.
        val answerList = question?.right?.split(" ")
        if (stem.isNotEmpty()) {
            // Text before the blank, one input per answer word, then text after the blank
            val indexOf = stem.indexOf("_")
            // The character just before "_" is dropped, so "I _ it" gives "I" before the blank and
            // " it" after; a stem starting with "_" has nothing before it.
            val stemBefore = stem.substring(0, (indexOf - 1).coerceAtLeast(0))
            // If the stem has no "_", indexOf is -1: stemBefore is empty and stemAfter is the
            // whole stem, so the boxes come first.
            val stemAfter = stem.substring(indexOf + 1, stem.length)
            stemBefore.split(" ").forEach { content ->
                rootView?.findViewById<FlexboxLayout>(R.id.fillBlankViewFlex)?.addView(createTextView(spannable {
                    append(content)
                }))
            }
            // Each box is given its expected word. The last box gets the Done action and the
            // others Next, so the keyboard steps through them in order.
            answerList?.forEachIndexed { index, content ->
                rootView?.findViewById<FlexboxLayout>(R.id.fillBlankViewFlex)?.addView(
                    createBlankEditText(
                        content,
                        if (index == answerList.lastIndex) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
                    )
                )
            }
            // Splitting " it" on spaces gives ["", "it"], so an empty label is added before "it".
            stemAfter.split(" ").forEach { content ->
                rootView?.findViewById<FlexboxLayout>(R.id.fillBlankViewFlex)?.addView(createTextView(spannable {
                    append(content)
                }))
            }
        }
    }

    @SuppressLint("RestrictedApi")
    fun createBlankEditText(stem: String?, imeOptions: Int?): AppCompatEditText {
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        layoutParams.marginStart = 5.dp2px()
        val editText = AppCompatEditText(context)
        editText.setSingleLine(true)
        imeOptions?.let {
            editText.imeOptions = imeOptions
        }
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_NORMAL
        editText.gravity = Gravity.CENTER
        editText.typeface = ResourcesCompat.getFont(editText.context, R.font.inter_medium)
        // Limits a box to 15 characters.
        editText.filters = arrayOf<InputFilter>(LengthFilter(15))
        editText.layoutParams = layoutParams
        editText.setTextColor(editText.context.getColor(R.color.black_333))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.setTextCursorDrawable(R.drawable.custom_edittext_cursor)
        }
        editText.textSize = 15.0f
        editText.minWidth = 70.dp2px()
        editText.tag = stem
        // Only Latin letters may be typed
        editText.keyListener = object : DigitsKeyListener(Locale.getDefault()) {

            // Spaces are not accepted, so each box holds a single word; the getInputType override
            // keeps a text keyboard instead of the listener's numeric one.
            override fun getAcceptedChars(): CharArray {
                return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray()
            }

            override fun getInputType(): Int {
                return InputType.TYPE_CLASS_TEXT
            }
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // An exact, case-sensitive match with the expected word picks the first colour. For
            // example "Is" against "is" gets the second colour, and empty text restores the
            // default.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                if (text.isNotEmpty()) {
                    editText.setTextColor(
                        if (text == stem) Color.parseColor("#73EDAE") else Color.parseColor(
                            "#ff8888"
                        )
                    )
                } else {
                    editText.setTextColor(editText.context.getColor(R.color.black_333))
                }
            }
        })
        return editText
    }


    @SuppressLint("RestrictedApi")
    fun createTextView(buildSpannable: SpannableStringBuilder?): AppCompatTextView {
        val textView = AppCompatTextView(context)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.marginEnd = 4.dp2px()
        textView.setTextColor(Color.parseColor("#333333"))
        textView.textSize = 15f
        textView.typeface = ResourcesCompat.getFont(textView.context, R.font.inter_medium)
        textView.text = buildSpannable ?: ""
        textView.layoutParams = layoutParams
        return textView
    }

    /**
     * Appends each box's text followed by a space unless that box is the last child. With boxes
     * "is" and "a" followed by the label "it", split is "is a ".
     */
    fun getUserAnswer(): Pair<String, String> {
        val childCount = rootView?.findViewById<FlexboxLayout>(R.id.fillBlankViewFlex)?.childCount ?: 0
        val split = StringBuilder()
        for (i in 0 until childCount) {
            val childView = rootView?.findViewById<FlexboxLayout>(R.id.fillBlankViewFlex)?.getChildAt(i)
            if (childView is AppCompatEditText) {
                split.append(childView.text?.toString())
                if (i != childCount - 1) {
                    split.append(" ")
                }
            }
        }
        val right = question?.right
        var splitStr = split.toString()
        // Removes a single trailing space, so "is a " becomes "is a" before the comparison.
        if (splitStr.endsWith(" ")) {
            splitStr = splitStr.substring(0, splitStr.length - 1)
        }
        val value = if (right == splitStr) "100" else "0"
        // The first value uses the untrimmed text, so the example above returns "is|a|" with score
        // "100".
        return Pair(split.toString().replace(" ", "|"), value)
    }
}
