/*
 * Builds and drives a screen of speaking "parts" and the word tags of a subtitle. bindUnitParts is
 * the entry point for the part row. It colours the unit title with applyPartTheme and binds each
 * part button to a fixed-position click handler. Those handlers block parts whose studyState is -1
 * and otherwise route through onSpeakingPartClick. It then finds the first part with studyState 0
 * and passes that position to updatePartButtons, which clears the old markers and repaints every
 * button. The subtitle path runs bindSubtitleTags → onTagClick → onWordClick → showWordDialog.
 * Because this is a singleton, lastClickTime and wordClickListener are shared by every screen that
 * uses it.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.common.widget.flowlayout.TagFlowLayout
import com.zalravia.library_model.bean.SpokenPartInfo
import com.zalravia.library_model.bean.SpokenPartThemeInfo
import com.zalravia.library_model.bean.SpokenUnitInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.dialog.BottomWordDialog

/**
 * 一句口语：章节 part 导航、标签点击、单词弹窗、底部方块状态
 */
object SpokenPartHelper {

    /**
     * Shared by every TagFlowLayout bound through this object, so a tap in one layout within 500
     * ms of a tap in another is dropped. Starting at 0 means the first tap always passes, since
     * the current epoch time is far above 500.
     */
    private var lastClickTime = 0L

    /** 包名不是 com.zalravia.one 时处理单词点击 */
    var wordClickListener: (word: String, view: View) -> Unit = EmptyWordClickListener

    /** 将字幕按空格拆成单词标签填入 FlowLayout，返回每个单词的 TextView */
    fun bindSubtitleTags(
        context: Context,
        tagFlowLayout: TagFlowLayout,
        textColor: Int,
        subtitle: String,
        partIndex: Int
    ): ArrayList<TextView> {
        // This is the same list object the adapter appends to in getView, so the caller's copy
        // holds whatever TextViews the layout has asked the adapter for. One entry is appended per
        // getView call.
        val textViews = ArrayList<TextView>()
        // An empty subtitle returns an empty list and leaves the layout's previous adapter and tag
        // listener in place.
        if (TextUtils.isEmpty(subtitle)) {
            return textViews
        }

        // The split is on a single space, so repeated spaces give empty entries. For example, "a
        // b" becomes ["a", "", "b"]. Tapping the empty tag reaches onWordClick with "", where
        // nothing is left after filtering, so no dialog opens.
        val splitList = subtitle.split(" ".toRegex())
        val adapter = SubtitleWordAdapter(splitList, context, textColor, textViews)
        tagFlowLayout.adapter = adapter
        // The listener captures the same splitList the adapter was built from, so the layout's
        // position indexes the word that was shown. partIndex is passed through unchanged to the
        // dialog.
        tagFlowLayout.setOnTagClickListener { view, position, layout ->
            onTagClick(splitList, context, partIndex, view, position, layout)
        }

        return textViews
    }

    /**
     * Debounces tag taps against the shared lastClickTime, using a strict comparison. With a last
     * tap at t=1000, a tap at 1400 (400 ms) or at 1500 (exactly 500) is ignored, and a tap at 1501
     * goes through. An accepted tap turns the tag's background yellow, and nothing in this object
     * sets it back. The method returns false whether the tap was accepted or ignored.
     */
    private fun onTagClick(
        splitList: List<String>,
        context: Context,
        partIndex: Int,
        view: View,
        position: Int,
        layout: FlowLayout
    ): Boolean {
        // 500ms 内的重复点击忽略
        if (System.currentTimeMillis() - lastClickTime > 500) {
            // The timestamp is stored before the dialog work starts, so a second tap that arrives
            // while the dialog is being built is already inside the 500 ms window.
            lastClickTime = System.currentTimeMillis()
            view.setBackgroundResource(R.drawable.yellow_bg)
            val clickWord = splitList[position]
            onWordClick(context, clickWord, partIndex, view)
        }
        return false
    }

    /**
     * Turns each word into one TextView from the item layout. The inflated view's layout params
     * are replaced with wrap-content FrameLayout params, centred, with a 4 dp start margin. It
     * also records every view it creates in the caller's textViews list.
     */
    private class SubtitleWordAdapter(
        list: List<String>,
        private val context: Context,
        private val textColor: Int,
        private val textViews: ArrayList<TextView>
    ) : TagAdapter<String>(list) {
        override fun getView(parent: FlowLayout, position: Int, word: String): View {
            // The layout is inflated with a null root, so any layout params declared in the item
            // XML are not applied. That is why the params are built by hand below.
            val textView = LayoutInflater.from(context)
                .inflate(com.zalravia.common.R.layout.item_subtitle_word, null)
                .findViewById<AppCompatTextView>(com.zalravia.common.R.id.tv_subtitle_word)
            val mp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            mp.gravity = Gravity.CENTER
            // The margin is applied to every word, including the first, so the whole row starts 4
            // dp in.
            mp.setMargins(DimenUtil.dp2px(4), 0, 0, 0)
            textView.layoutParams = mp
            textView.setTextColor(textColor)
            textView.text = word
            textViews.add(textView)
            return textView
        }
    }

    /**
     * The seven positional handlers share one pattern. Each checks that the list is long enough
     * for its fixed position, so a button past the end of the list does nothing. For example, a
     * six-entry list makes the seventh button inert. A studyState of -1 shows the locked toast;
     * any other value navigates. The index and v parameters are not read.
     */
    fun onFirstPartClick(list: ArrayList<SpokenPartInfo>, unitInfo: SpokenUnitInfo, index: Int, v: View) {
        if (list.size >= 1) {
            // Only -1 blocks the part. A studyState of 0 (current) and 1 (done) both open the
            // part.
            if (list.first().studyState == -1) {
                ToastUtils.show("完成以上全部等级才可以解锁哦！")
            } else {
                // Position 0 is passed, so the analytics event name ends in part1.
                onSpeakingPartClick(unitInfo.unit, 0, list.first().routeUrl)
            }
        }
    }

    fun onSecondPartClick(list: ArrayList<SpokenPartInfo>, unitInfo: SpokenUnitInfo, index: Int, v: View) {
        if (list.size >= 2) {
            if (list[1].studyState == -1) {
                ToastUtils.show("完成以上全部等级才可以解锁哦！")
            } else {
                onSpeakingPartClick(unitInfo.unit, 1, list[1].routeUrl)
            }
        }
    }

    fun onThirdPartClick(list: ArrayList<SpokenPartInfo>, unitInfo: SpokenUnitInfo, index: Int, v: View) {
        if (list.size >= 3) {
            if (list[2].studyState == -1) {
                ToastUtils.show("完成以上全部等级才可以解锁哦！")
            } else {
                onSpeakingPartClick(unitInfo.unit, 2, list[2].routeUrl)
            }
        }
    }

    fun onFourthPartClick(list: ArrayList<SpokenPartInfo>, unitInfo: SpokenUnitInfo, index: Int, v: View) {
        if (list.size >= 4) {
            if (list[3].studyState == -1) {
                ToastUtils.show("完成以上全部等级才可以解锁哦！")
            } else {
                onSpeakingPartClick(unitInfo.unit, 3, list[3].routeUrl)
            }
        }
    }

    fun onFifthPartClick(list: ArrayList<SpokenPartInfo>, unitInfo: SpokenUnitInfo, index: Int, v: View) {
        if (list.size >= 5) {
            if (list[4].studyState == -1) {
                ToastUtils.show("完成以上全部等级才可以解锁哦！")
            } else {
                onSpeakingPartClick(unitInfo.unit, 4, list[4].routeUrl)
            }
        }
    }

    fun onSixthPartClick(list: ArrayList<SpokenPartInfo>, unitInfo: SpokenUnitInfo, index: Int, v: View) {
        if (list.size >= 6) {
            if (list[5].studyState == -1) {
                ToastUtils.show("完成以上全部等级才可以解锁哦！")
            } else {
                onSpeakingPartClick(unitInfo.unit, 5, list[5].routeUrl)
            }
        }
    }

    /**
     * This handler is reached only when bindUnitParts received a non-null seventh button.
     */
    fun onSeventhPartClick(list: ArrayList<SpokenPartInfo>, unitInfo: SpokenUnitInfo, index: Int, v: View) {
        if (list.size >= 7) {
            if (list[6].studyState == -1) {
                ToastUtils.show("完成以上全部等级才可以解锁哦！")
            } else {
                onSpeakingPartClick(unitInfo.unit, 6, list[6].routeUrl)
            }
        }
    }

    fun onSpeakingPartClick(unit: Int, index: Int, routeUrl: String) {
        // Example: unit 3 with index 0 sends "app_speaking_click_part_unit3_part1". The name uses
        // index + 1, where index is the part's position in the list.
        AnalyticsTracker.trackEventWithName(
            "app_speaking_click_part_unit${unit}_part${index + 1}",
            "一句口语点击part"
        )
        // 按路由地址跳转
        RouteNavigator.navigateByRoute(routeUrl)
    }

    /**
     * The analytics event fires on every call, even when no dialog follows. A word made only of
     * ASCII letters is used as is. Anything else, including any word with an apostrophe, goes
     * through the character filter below.
     */
    fun onWordClick(context: Context, word: String, partIndex: Int, showView: View) {
        AnalyticsTracker.trackEventWithName("app_video_answer_word_selected", "点击单词")
        if (word.matches("[a-zA-Z]+".toRegex())) {
            showWordDialog(context, word, partIndex, showView)
        } else {
            // 只保留字母和撇号
            var newWord = ""
            // Each character is kept only if it is an ASCII letter or a straight apostrophe. For
            // example, "don't," becomes "don't", "it’s" with a curly apostrophe becomes "its",
            // "Café" becomes "Caf", and "3:00" becomes empty.
            for (c in word.toCharArray()) {
                val s = c.toString()
                if (s.matches("[a-zA-Z]+".toRegex())) {
                    newWord += c
                } else if (c.toString() == "'") {
                    newWord += c
                }
            }
            // A word that filters down to nothing opens no dialog, though the analytics event was
            // already sent above.
            if (newWord.isNotEmpty()) {
                showWordDialog(context, newWord, partIndex, showView)
            }
        }
    }

    fun showWordDialog(context: Context, word: String, partIndex: Int, v: View) {
        // Only the com.zalravia.one package shows the built-in bottom dialog. Every other package
        // hands the word to wordClickListener.
        if (context.packageName == "com.zalravia.one") {
            // A new dialog is built on every accepted tap. The anchor view and partIndex are
            // passed straight through to it.
            val wordDialog = BottomWordDialog(
                context,
                word,
                partIndex,
                v,
                com.zalravia.longvideo.R.style.FullScreenTransparentDialogStyle
            )
            wordDialog.show()
        } else {
            // The default is EmptyWordClickListener, which ignores the word. In other packages a
            // tap therefore only highlights the tag and logs analytics until a caller assigns a
            // listener. Since the property lives on the singleton, the last assignment applies to
            // every screen.
            wordClickListener.invoke(word, v)
        }
    }

    /**
     * Centres an icon over the anchor button by constraining all four of its edges to the button's
     * id. For those constraints to resolve, the button must be a child of the same
     * ConstraintLayout. The marker gets the given id so that removeMarkers can find it later.
     * Nothing here removes an earlier marker with the same id, which is why updatePartButtons
     * calls removeMarkers first.
     */
    fun addCurrentMarker(
        context: Context,
        anchorButton: AppCompatButton,
        id: Int,
        constraintLayout: ConstraintLayout
    ) {
        val imageView = AppCompatImageView(context)
        imageView.id = id
        imageView.setImageResource(com.zalravia.library_res.R.drawable.icon_part_current)
        val lp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        val buttonId = anchorButton.id
        lp.startToStart = buttonId
        lp.topToTop = buttonId
        lp.endToEnd = buttonId
        lp.bottomToBottom = buttonId
        imageView.layoutParams = lp
        constraintLayout.addView(imageView)
        // The button's number is cleared so it does not show under the icon. updatePartButtons
        // writes the numbers back at the start of each call.
        anchorButton.text = ""
    }

    /**
     * Picks one of seven colours from index % 7. It applies that colour to the title background
     * and to tvUnitHard's text, then returns the matching square and circle drawables for the part
     * buttons. The views are changed as a side effect before the theme is returned.
     */
    fun applyPartTheme(
        context: Context,
        index: Int,
        titleRelativeLayout: RelativeLayout,
        tvUnitHard: AppCompatTextView
    ): SpokenPartThemeInfo {
        // For example, index 9 gives 9 % 7 = 2, which is orange, and index 7 gives 0, which falls
        // to blue. A negative index keeps its sign under Kotlin's %, so -1 also lands in the blue
        // else branch.
        return when (index % 7) {
            1 -> {
                val color = ContextCompat.getColor(context, R.color.spoken_cyan)
                titleRelativeLayout.setBackgroundColor(color)
                tvUnitHard.setTextColor(color)
                SpokenPartThemeInfo(R.drawable.cyan_square_part, R.drawable.cyan_circle_part)
            }
            2 -> {
                val color = ContextCompat.getColor(context, R.color.spoken_orange)
                titleRelativeLayout.setBackgroundColor(color)
                tvUnitHard.setTextColor(color)
                SpokenPartThemeInfo(R.drawable.orange_square_part, R.drawable.orange_circle_part)
            }
            3 -> {
                val color = ContextCompat.getColor(context, R.color.spoken_purple)
                titleRelativeLayout.setBackgroundColor(color)
                tvUnitHard.setTextColor(color)
                SpokenPartThemeInfo(R.drawable.purple_square_part, R.drawable.purple_circle_part)
            }
            4 -> {
                val color = ContextCompat.getColor(context, R.color.spoken_red)
                titleRelativeLayout.setBackgroundColor(color)
                tvUnitHard.setTextColor(color)
                SpokenPartThemeInfo(R.drawable.red_square_part, R.drawable.red_circle_part)
            }
            5 -> {
                val color = ContextCompat.getColor(context, R.color.spoken_yellow)
                titleRelativeLayout.setBackgroundColor(color)
                tvUnitHard.setTextColor(color)
                SpokenPartThemeInfo(
                    R.drawable.yellow_square_part,
                    R.drawable.yellow_circle_part
                )
            }
            6 -> {
                val color = ContextCompat.getColor(context, R.color.spoken_green)
                titleRelativeLayout.setBackgroundColor(color)
                tvUnitHard.setTextColor(color)
                SpokenPartThemeInfo(R.drawable.green_square_part, R.drawable.green_circle_part)
            }
            else -> {
                val color = ContextCompat.getColor(context, R.color.spoken_blue)
                titleRelativeLayout.setBackgroundColor(color)
                tvUnitHard.setTextColor(color)
                SpokenPartThemeInfo(R.drawable.blue_square_part, R.drawable.blue_circle_part)
            }
        }
    }

    /**
     * Repaints the part row for currentIndex. The current part and every part before it get the
     * theme's square drawable, the current part gets the marker, and later parts are grey. With
     * currentIndex 2, buttons 1–3 are themed, the marker sits on button 3, and the rest are grey
     * with a grey cup. A null btnSeventh means a six-part row: the sixth button is then the round
     * final slot with no number. btnSeventh's own text is never set here.
     */
    fun updatePartButtons(
        context: Context,
        clPart: ConstraintLayout,
        btnFirst: AppCompatButton,
        btnSecond: AppCompatButton,
        btnThird: AppCompatButton,
        btnFourth: AppCompatButton,
        btnFifth: AppCompatButton,
        btnSixth: AppCompatButton,
        btnSeventh: AppCompatButton?,
        ivPartReview: AppCompatImageView,
        currentIndex: Int,
        theme: SpokenPartThemeInfo,
        isFirstPartDone: Boolean
    ) {
        // The numbers are restored first because addCurrentMarker blanked one button's text on the
        // previous call.
        btnFirst.text = "1"
        btnSecond.text = "2"
        btnThird.text = "3"
        btnFourth.text = "4"
        btnFifth.text = "5"
        if (btnSeventh == null) {
            btnSixth.text = ""
        } else {
            btnSixth.text = "6"
        }
        // Old markers must go before a new one is added, otherwise markers with the same ids would
        // stack up in the layout.
        removeMarkers(clPart)
        when (currentIndex) {
            0 -> {
                addCurrentMarker(context, btnFirst, R.id.iv_spoken_part1, clPart)
                btnFirst.setBackgroundResource(theme.normalBg)

                btnSecond.setBackgroundResource(R.drawable.grey_square_part)
                btnThird.setBackgroundResource(R.drawable.grey_square_part)
                btnFourth.setBackgroundResource(R.drawable.grey_square_part)
                btnFifth.setBackgroundResource(R.drawable.grey_square_part)
                if (btnSeventh == null) {
                    btnSixth.setBackgroundResource(R.drawable.grey_circle_part)
                } else {
                    btnSixth.setBackgroundResource(R.drawable.grey_square_part)
                    btnSeventh.setBackgroundResource(R.drawable.grey_circle_part)
                }
                ivPartReview.setImageResource(com.zalravia.library_res.R.drawable.icon_grey_cup)
            }
            1 -> {
                addCurrentMarker(context, btnSecond, R.id.iv_spoken_part2, clPart)
                btnFirst.setBackgroundResource(theme.normalBg)
                btnSecond.setBackgroundResource(theme.normalBg)

                btnThird.setBackgroundResource(R.drawable.grey_square_part)
                btnFourth.setBackgroundResource(R.drawable.grey_square_part)
                btnFifth.setBackgroundResource(R.drawable.grey_square_part)
                if (btnSeventh == null) {
                    btnSixth.setBackgroundResource(R.drawable.grey_circle_part)
                } else {
                    btnSixth.setBackgroundResource(R.drawable.grey_square_part)
                    btnSeventh.setBackgroundResource(R.drawable.grey_circle_part)
                }
                ivPartReview.setImageResource(com.zalravia.library_res.R.drawable.icon_grey_cup)
            }
            2 -> {
                addCurrentMarker(context, btnThird, R.id.iv_spoken_part3, clPart)
                btnFirst.setBackgroundResource(theme.normalBg)
                btnSecond.setBackgroundResource(theme.normalBg)
                btnThird.setBackgroundResource(theme.normalBg)

                btnFourth.setBackgroundResource(R.drawable.grey_square_part)
                btnFifth.setBackgroundResource(R.drawable.grey_square_part)
                if (btnSeventh == null) {
                    btnSixth.setBackgroundResource(R.drawable.grey_circle_part)
                } else {
                    btnSixth.setBackgroundResource(R.drawable.grey_square_part)
                    btnSeventh.setBackgroundResource(R.drawable.grey_circle_part)
                }
                ivPartReview.setImageResource(com.zalravia.library_res.R.drawable.icon_grey_cup)
            }
            3 -> {
                addCurrentMarker(context, btnFourth, R.id.iv_spoken_part4, clPart)
                btnFirst.setBackgroundResource(theme.normalBg)
                btnSecond.setBackgroundResource(theme.normalBg)
                btnThird.setBackgroundResource(theme.normalBg)
                btnFourth.setBackgroundResource(theme.normalBg)

                btnFifth.setBackgroundResource(R.drawable.grey_square_part)
                if (btnSeventh == null) {
                    btnSixth.setBackgroundResource(R.drawable.grey_circle_part)
                } else {
                    btnSixth.setBackgroundResource(R.drawable.grey_square_part)
                    btnSeventh.setBackgroundResource(R.drawable.grey_circle_part)
                }
                ivPartReview.setImageResource(com.zalravia.library_res.R.drawable.icon_grey_cup)
            }
            4 -> {
                addCurrentMarker(context, btnFifth, R.id.iv_spoken_part5, clPart)
                btnFirst.setBackgroundResource(theme.normalBg)
                btnSecond.setBackgroundResource(theme.normalBg)
                btnThird.setBackgroundResource(theme.normalBg)
                btnFourth.setBackgroundResource(theme.normalBg)
                btnFifth.setBackgroundResource(theme.normalBg)
                if (btnSeventh == null) {
                    btnSixth.setBackgroundResource(R.drawable.grey_circle_part)
                } else {
                    btnSixth.setBackgroundResource(R.drawable.grey_square_part)
                    btnSeventh.setBackgroundResource(R.drawable.grey_circle_part)
                }
                ivPartReview.setImageResource(com.zalravia.library_res.R.drawable.icon_grey_cup)
            }
            // In a six-part row the sixth button is the round final slot. It takes the theme's
            // circle drawable, and the review image shows the current icon. With a seventh button,
            // the sixth is an ordinary themed square and the cup stays grey.
            5 -> {
                addCurrentMarker(context, btnSixth, R.id.iv_spoken_part6, clPart)
                btnFirst.setBackgroundResource(theme.normalBg)
                btnSecond.setBackgroundResource(theme.normalBg)
                btnThird.setBackgroundResource(theme.normalBg)
                btnFourth.setBackgroundResource(theme.normalBg)
                btnFifth.setBackgroundResource(theme.normalBg)
                if (btnSeventh == null) {
                    btnSixth.setBackgroundResource(theme.reviewBg)
                } else {
                    btnSixth.setBackgroundResource(theme.normalBg)
                    btnSeventh.setBackgroundResource(R.drawable.grey_circle_part)
                }
                ivPartReview.setImageResource(
                    if (btnSeventh == null) com.zalravia.library_res.R.drawable.icon_part_current
                    else com.zalravia.library_res.R.drawable.icon_grey_cup
                )
            }
            // The marker is added only when a seventh button exists. In a six-part row this case
            // shows no marker on any button, yet the review image still gets the current icon.
            6 -> {
                btnFirst.setBackgroundResource(theme.normalBg)
                btnSecond.setBackgroundResource(theme.normalBg)
                btnThird.setBackgroundResource(theme.normalBg)
                btnFourth.setBackgroundResource(theme.normalBg)
                btnFifth.setBackgroundResource(theme.normalBg)
                btnSixth.setBackgroundResource(theme.normalBg)
                if (btnSeventh != null) {
                    addCurrentMarker(context, btnSeventh, R.id.iv_spoken_part7, clPart)
                    btnSeventh.setBackgroundResource(theme.reviewBg)
                }
                ivPartReview.setImageResource(com.zalravia.library_res.R.drawable.icon_part_current)
            }
            else -> {
                if (isFirstPartDone) {
                    ivPartReview.setImageResource(com.zalravia.library_res.R.drawable.icon_yellow_cup)
                    btnFirst.setBackgroundResource(theme.normalBg)
                    btnSecond.setBackgroundResource(theme.normalBg)
                    btnThird.setBackgroundResource(theme.normalBg)
                    btnFourth.setBackgroundResource(theme.normalBg)
                    btnFifth.setBackgroundResource(theme.normalBg)
                    if (btnSeventh == null) {
                        btnSixth.setBackgroundResource(theme.reviewBg)
                    } else {
                        btnSixth.setBackgroundResource(theme.normalBg)
                        btnSeventh.setBackgroundResource(theme.reviewBg)
                    }
                } else {
                    ivPartReview.setImageResource(com.zalravia.library_res.R.drawable.icon_grey_cup)
                    btnFirst.setBackgroundResource(R.drawable.grey_square_part)
                    btnSecond.setBackgroundResource(R.drawable.grey_square_part)
                    btnThird.setBackgroundResource(R.drawable.grey_square_part)
                    btnFourth.setBackgroundResource(R.drawable.grey_square_part)
                    btnFifth.setBackgroundResource(R.drawable.grey_square_part)
                    if (btnSeventh == null) {
                        btnSixth.setBackgroundResource(R.drawable.grey_circle_part)
                    } else {
                        btnSixth.setBackgroundResource(R.drawable.grey_square_part)
                        btnSeventh.setBackgroundResource(R.drawable.grey_circle_part)
                    }
                }
            }
        }
    }

    /**
     * Looks up each of the seven fixed marker ids once and removes what it finds. A missing id is
     * skipped. Since each lookup returns a single view, at most one view per id is removed per
     * call.
     */
    fun removeMarkers(constraintLayout: ConstraintLayout) {
        val iv1 = constraintLayout.findViewById<AppCompatImageView>(R.id.iv_spoken_part1)
        iv1?.let {
            constraintLayout.removeView(it)
        }

        val iv2 = constraintLayout.findViewById<AppCompatImageView>(R.id.iv_spoken_part2)
        iv2?.let {
            constraintLayout.removeView(it)
        }

        val iv3 = constraintLayout.findViewById<AppCompatImageView>(R.id.iv_spoken_part3)
        iv3?.let {
            constraintLayout.removeView(it) // 每次更新时移除旧的标记
        }

        val iv4 = constraintLayout.findViewById<AppCompatImageView>(R.id.iv_spoken_part4)
        iv4?.let {
            constraintLayout.removeView(it) // 每次更新时移除旧的标记
        }

        val iv5 = constraintLayout.findViewById<AppCompatImageView>(R.id.iv_spoken_part5)
        iv5?.let {
            constraintLayout.removeView(it) // 每次更新时移除旧的标记
        }

        val iv6 = constraintLayout.findViewById<AppCompatImageView>(R.id.iv_spoken_part6)
        iv6?.let {
            constraintLayout.removeView(it) // 每次更新时移除旧的标记
        }

        val iv7 = constraintLayout.findViewById<AppCompatImageView>(R.id.iv_spoken_part7)
        iv7?.let {
            constraintLayout.removeView(it) // 每次更新时移除旧的标记
        }
    }

    // 绑定 Part 点击与底部小方块状态
    fun bindUnitParts(
        activity: AppCompatActivity,
        rlUnitTitle: RelativeLayout,
        clPart: ConstraintLayout,
        tvUnitHard: AppCompatTextView,
        btnFirst: AppCompatButton,
        btnSecond: AppCompatButton,
        btnThird: AppCompatButton,
        btnFourth: AppCompatButton,
        btnFifth: AppCompatButton,
        btnSixth: AppCompatButton,
        btnSeventh: AppCompatButton?,
        ivPartReview: AppCompatImageView,
        index: Int,
        unitInfo: SpokenUnitInfo
    ) {
        // The theme is applied before the empty check, so the title colours change even when the
        // part list is null or empty. In that case the buttons keep whatever listeners and
        // backgrounds they had before.
        val theme = applyPartTheme(activity, index, rlUnitTitle, tvUnitHard)
        val list = unitInfo.voVideoParts
        if (list == null || list.isEmpty()) {
            return
        }
        // Every button is bound to a handler for its fixed position, whatever the list length. The
        // handlers check the size themselves, so buttons beyond the list stay clickable but do
        // nothing.
        ViewClickHelper.setClickListener(btnFirst, 1000, false) {
            onFirstPartClick(list, unitInfo, index, it)
        }
        ViewClickHelper.setClickListener(btnSecond, 1000, false) {
            onSecondPartClick(list, unitInfo, index, it)
        }
        ViewClickHelper.setClickListener(btnThird, 1000, false) {
            onThirdPartClick(list, unitInfo, index, it)
        }
        ViewClickHelper.setClickListener(btnFourth, 1000, false) {
            onFourthPartClick(list, unitInfo, index, it)
        }
        ViewClickHelper.setClickListener(btnFifth, 1000, false) {
            onFifthPartClick(list, unitInfo, index, it)
        }
        ViewClickHelper.setClickListener(btnSixth, 1000, false) {
            onSixthPartClick(list, unitInfo, index, it)
        }
        // The seventh handler is attached only when the layout has a seventh button.
        btnSeventh?.let { seventh ->
            ViewClickHelper.setClickListener(seventh, 1000, false) {
                onSeventhPartClick(list, unitInfo, index, it)
            }
        }
        // 第一个学习状态为 0 的 part，没有则为 -1
        val currentIndex = list.indexOfFirst { it.studyState == 0 }
        // Example: states [1, 1, 0, -1, -1, -1] give currentIndex 2, and isFirstPartDone is true
        // because the first entry is 1. first() cannot throw here, because the list was checked
        // non-empty above.
        updatePartButtons(
            activity,
            clPart,
            btnFirst,
            btnSecond,
            btnThird,
            btnFourth,
            btnFifth,
            btnSixth,
            btnSeventh,
            ivPartReview,
            currentIndex,
            theme,
            list.first().studyState == 1
        )
    }

    /**
     * A singleton that implements the function type directly, so it can be the default value of
     * wordClickListener. It ignores both arguments.
     */
    object EmptyWordClickListener : (String, View) -> Unit {
        override fun invoke(p1: String, p2: View) {
            // 默认空实现：交给外部覆盖并处理。
        }
    }
}
