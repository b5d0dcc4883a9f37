/*
 * Shows the lines of a lyric or subtitle text as stacked TextViews and lets the user highlight a
 * line, play its time range, copy it, look words up, and create, edit or merge notes. On the first
 * resume the "lrc" argument goes to the view model's parseLrc, whose lrcMessages result is drawn
 * by showLines. That then requests notes for fileName, and the notes result is drawn as clickable
 * spans by refreshNotes. EventTracker events re-parse a new program or reload the notes.
 * mMutableList and the children of readModelLayout are built in the same order, so a line index
 * addresses both, and note spans find their line through srtIndex.
 */
package com.zalravia.universal.mvvm.fragment

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.text.LineBreaker
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.TextPaint
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.bean.LrcBean
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.fanzhuan.util.InterestLessonUtil
import com.zalravia.library_model.eventbus.EventDeleteReadMode
import com.zalravia.library_model.eventbus.EventListeningProgram
import com.zalravia.library_model.eventbus.EventReadModelAddOrEdit
import com.zalravia.library_model.readmode.AddNoteRequestBean
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.readmode.AddOrEditNoteActivity
import com.zalravia.universal.mvvm.viewmodel.ReadModeViewModel
import com.zalravia.universal.ui.activity.ListeningActivity
import com.zalravia.universal.ui.activity.ListeningMediaActivity
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_read_mode.*
import android.text.method.LinkMovementMethod
import unnamed.Disposable
import unnamed.EventTracker
import unnamed.ApiObservable
import unnamed.IoScheduler
import unnamed.QuickPopup
import unnamed.DensityUtil
import unnamed.SchedulerProvider
import unnamed.ReadModeAudioPlayer
import unnamed.ReadModeLinePopup
import unnamed.ReadModePopups
import unnamed.TimeUtils
import unnamed.ToastUtils

class ReadModeFragment : CommonVMFragment<ReadModeViewModel>() {

    /**
     * Holds the last menu popup built by highlightLine; this file assigns it but never reads it
     * back.
     */
    private var contentPopupWindow: QuickPopup? = null

    /**
     * Set in initView from the "fileName" argument, with "" as the default. It is the key for
     * loading notes and is written into every new note.
     */
    private var fileName: String? = null


    companion object {
        /**
         * The keys "lrc", "fileName" and "sourceUrl" must match the ones read in onResume and
         * initView.
         */
        fun newInstance(str: String?, fileName: String?, sourceUrl: String?): ReadModeFragment {
            val fragment = ReadModeFragment()
            val args = Bundle()
            args.putString("lrc", str)
            args.putString("fileName", fileName)
            args.putString("sourceUrl", sourceUrl)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Polling subscription from scheduleSeekCheck. Starting a new one disposes the old one, so at
     * most one is live. It is also disposed in onDestroyView.
     */
    private var readTimer: Disposable? = null

    private var mAudioPlayer: ReadModeAudioPlayer? = null

    /**
     * 当前划选的文本
     */
    private var selectedItem: ReadModeLinePopup.Item? = null
    /**
     * One selection popup per line, in the same order as the line views, so list position equals
     * line index. It is rebuilt by showLines.
     */
    private val mMutableList: MutableList<ReadModeLinePopup> = mutableListOf()

    /**
     * 已创建的笔记
     */
    private var selectNoteList = arrayListOf<AddNoteRequestBean>()

    /**
     * 是否第一次启动
     */
    private var isFirstInit = true

    private var isVideo: Boolean? = false

    override fun initView(view: View) {
        fileName = arguments?.getString("fileName", "")
        val lrc = arguments?.getString("sourceUrl", "")
        // For example, a sourceUrl of "x/y.mp4" gives true, and a missing argument gives false.
        // The flag is passed on to every parseLrc call.
        isVideo = lrc?.let { it.contains(".mp4") } ?: false

        val interestUtil = InterestLessonUtil.bindToActivity(requireActivity())
        viewModel.lrcMessages.observe(viewLifecycleOwner) { list ->
            val bean = LrcBean().also { it.list_message = list }
            // The list is wrapped in an LrcBean only for this placeholder check. A placeholder
            // shows the empty state and skips loading notes.
            if (interestUtil.isPlaceholderLyric(bean)) {
                showEmptyState()
                return@observe
            }
            showLines(list)
            // Notes are requested only after the line views exist, because note spans locate their
            // line by child index.
            viewModel.loadNotes(fileName.orEmpty())
        }

        viewModel.notes.observe(viewLifecycleOwner) {
            // The whole note list is replaced, and refreshNotes strips old spans before applying
            // the new ones.
            selectNoteList.clear()
            selectNoteList.addAll(it)
            refreshNotes()
        }
        // Here lrc holds the media URL from "sourceUrl", not lyric text.
        initAudioPlayer(lrc)
    }

    override fun initData(savedInstanceState: Bundle?) {

        EventTracker.observe(this, "ListeningProgram") { program: EventListeningProgram ->
            val itemEntity = program.itemEntity
            if (itemEntity != null && isAdded) {
                if ((itemEntity.lrc ?: "").isNotEmpty()) {
                    // A new program's lyric replaces the current lines. An empty lyric shows the
                    // empty state instead.
                    viewModel.parseLrc(itemEntity.lrc, isVideo)
                } else {
                    showEmptyState()
                }
            }
        }
        EventTracker.observe(this, "event_readMode_edit_or_delete") { _: EventReadModelAddOrEdit ->
            if (isAdded) {
                viewModel.loadNotes(fileName.orEmpty())
            }
        }
        EventTracker.observe(this, "EventDeleteReadMode") { deleteReadMode: EventDeleteReadMode ->
            if (isAdded) {
                viewModel.loadNotes(fileName.orEmpty())
                // Besides reloading, the deleted note's span is neutralised at once, so it stops
                // being clickable before the reload arrives.
                highlightNote(deleteReadMode.deleteNote)
            }
        }
    }

    override fun onNightModeChanged(isNight: Boolean) {
        // Uses the same color pair as createLineView and refreshTextColors, so all three stay
        // consistent.
        val themeColor = if (isNight) R.color.ranran_aaaaaa else R.color.black_33
        val backgroundColor = if (isNight) R.color.color_141414 else R.color.white

        // 统一修改控件的背景颜色
        readModelLayoutNest?.setBackgroundColor(hostActivity.getColor(backgroundColor))

        // 统一修改所有TextView的颜色
        readModelLayout?.children?.forEach { child ->
            if (child is TextView) {
                child.setTextColor(ContextCompat.getColor(hostActivity, themeColor))
            }
        }
    }


    /**
     * Builds the selection popup for one line, with three icon buttons: edit, copy and look up.
     * index is the line index, used to match notes through srtIndex.
     */
    private fun createLineItem(index: Int, messageBean: LrcBean.MessageBean, v: TextView): ReadModeLinePopup {
        return ReadModeLinePopup.Builder(v)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.themeColorDark))
            .setTextSize(16f)
            .setBorderColor(Color.parseColor("#a1daee"))
            .setHasShadow(false)
            .setHasArrow(true)
            .setFocusable(false)
            .setOutsideTouchable(false)
            .setAnimationDelay(100).setStyle(R.style.Base_Animation_AppCompat_Dialog)
            // 添加 "编辑" 按钮
            .addItem(R.mipmap.icon_read_mode_edit, "") {
                // 编辑
                selectedItem?.let { source ->
                    val selectStr = source.getSelectedText()?.toString().orEmpty()
                    stopHostPlayback()
                    // Only notes on this same line are compared with the selection.
                    val tempNote = selectNoteList.filter { it.srtIndex == index }
                    // Overlap means one text contains the other. For example, selecting "apple"
                    // where a note reads "red apple" edits that note, selecting "red apple pie"
                    // over the note "apple" merges, and no overlap creates a note. A note with
                    // null or empty tagWords counts as contained in every selection.
                    if (!tempNote.any {
                            (it.tagWords ?: "").contains(selectStr) || (selectStr.contains(it.tagWords ?: ""))
                        }) {
                        // 与已有笔记无交集，新建笔记
                        AddOrEditNoteActivity.start(
                            requireActivity(), AddNoteRequestBean(
                                source.getEndPos(),
                                fileName,
                                "",
                                index,
                                source.getStartPos(),
                                selectStr,
                                enContent = messageBean.english
                            )
                        )
                        return@let
                    }
                    val selectContainsNote = tempNote.any { selectStr.contains(it.tagWords ?: "") }
                    if (tempNote.any { (it.tagWords ?: "").contains(selectStr) }) {
                        // 选中内容在已有笔记内，编辑该笔记
                        tempNote.forEach { temp ->
                            if ((temp.tagWords ?: "").contains(selectStr)) {
                                // Every note containing the selection opens its own edit screen,
                                // so several matches open several screens.
                                AddOrEditNoteActivity.start(requireActivity(), temp, true)
                            }
                        }
                        return@let
                    }
                    if (selectContainsNote) {
                        // 选中内容包含已有笔记，合并笔记
                        val selectedNoteList = mutableListOf<AddNoteRequestBean>()
                        tempNote.filter { selectStr.contains(it.tagWords ?: "") }.forEach {
                            selectedNoteList.add(it)
                        }
                        // The last matching note carries the merge. These are the same objects
                        // held in selectNoteList, so its positions and text change in place to
                        // cover the selection.
                        val temp = selectedNoteList.last()
                        temp.startPos = source.getStartPos()
                        temp.endPos = source.getEndPos()
                        temp.tagWords = selectStr
                        // Joins the matched notes' details and ids, then opens the editor with the
                        // carrier note.
                        editMergedNotes(selectedNoteList, temp)
                    }
                }
            }.addItem(R.mipmap.icon_read_mode_copy, "") {
                // Copies the selected text and then pauses the host's playback.
                selectedItem?.let {
                    copyText(it.getSelectedText()?.toString())
                    stopHostPlayback()
                }
            }.addItem(R.mipmap.icon_read_mode_search_word, "") {
                // Host playback is paused even when nothing is selected.
                stopHostPlayback()
                selectedItem?.let { source ->
                    if (hostActivity is ListeningActivity) {
                        (hostActivity as ListeningActivity).handleWordQuery(source.getSelectedText()?.toString())
                    }
                    if (hostActivity is ListeningMediaActivity) {
                        (hostActivity as ListeningMediaActivity).showWordMessage(source.getSelectedText()?.toString())
                    }
                }
            }.setDividerCount(3).setIcons(R.drawable.shape_color_4c4c4c_radius_8, R.drawable.ic_arrow).build()
    }

    /**
     * 高亮某一行，按需弹出该行的菜单
     */
    fun highlightLine(index: Int, list: List<LrcBean.MessageBean>, showMenu: Boolean = true) {
        // Child position is compared with index. The chosen line turns #ad8658, and the rest take
        // the night or day color.
        readModelLayout.children.forEachIndexed { noteIndex, lineView ->
            if (lineView is TextView) {
                if (showMenu && noteIndex == index) {
                    // The menu is built only when showMenu is true. showLinePopup passes false so
                    // it can recolor without opening a second menu.
                    contentPopupWindow = ReadModePopups.createMenuPopup(
                        activity = requireActivity(),
                        sourceView = lineView,
                        edit = {
                            val notes = selectNoteList.filter { it.srtIndex == index }
                            val param = arrayListOf<AddNoteRequestBean>()
                            param.addAll(notes)
                            editMergedNotes(
                                param, AddNoteRequestBean(
                                    list[index].english.length,
                                    fileName,
                                    "",
                                    index,
                                    0,
                                    list[index].english,
                                    enContent = list[index].english
                                )
                            )
                        },
                        translate = { showLinePopup(list, index, lineView) },
                        play = { playLine(list[index]) },
                        copy = { copyText(list[index].english ?: "") },
                        onDismiss = { refreshTextColors() }
                    )
                }
                lineView.setTextColor(
                    Color.parseColor(if (index == noteIndex) "#ad8658" else if (isNightMode) "#aaaaaa" else "#333333")
                )
            }
        }
    }

    /**
     * 取消选择
     */
    fun deselectAll() {
        // Dismisses every line's selection popup.
        mMutableList.forEach {
            it.onDismiss()
        }
    }

    /**
     * 清除所有笔记
     */
    fun clearNoteSpans() {
        selectNoteList.forEach { addNoteItem ->
            if (readModelLayout.childCount == 0) {
                return@forEach
            }
            // 获得哪一行
            val srtIndex = addNoteItem.srtIndex ?: 0
            val targetView = readModelLayout.children.toList().getOrNull(srtIndex)
            if (targetView !is TextView) {
                return@forEach
            }
            val tvTarget = targetView
            // This cast depends on createLineView setting text with BufferType.SPANNABLE.
            val spannable = tvTarget.text as Spannable
            val temp = spannable.getSpans(0, spannable.length, Any::class.java)
            temp.forEach {
                spannable.removeSpan(it)
            }
        }
    }

    /**
     * 刷新颜色
     */
    fun refreshTextColors() {
        // Resets every line to the theme color, undoing the highlight set by highlightLine.
        readModelLayout.children.forEach {
            if (it is TextView) {
                it.setTextColor(ContextCompat.getColor(requireContext(), if (isNightMode) R.color.ranran_aaaaaa else R.color.black_33))
            }
        }
    }

    /**
     * 选择条目
     */
    fun selectItem(position: Int) {
        // Keeps only the popup at position and dismisses all the others, so one line's selection
        // is active at a time.
        mMutableList.forEachIndexed { index, mutableChildPopup ->
            if (position != index) {
                mutableChildPopup.onDismiss()
            }
        }
    }

    /**
     * 取消笔记标记
     */
    fun highlightNote(model: AddNoteRequestBean?) {
        // 找不到就不做操作
        if (readModelLayout.childCount == 0) {
            return
        }
        // 获得哪一行
        val srtIndex = model?.srtIndex ?: 0
        val targetView = readModelLayout.children.toList().getOrNull(srtIndex)
        val startPos = model?.startPos ?: 0
        val endPos = model?.endPos ?: 0
        if (targetView !is TextView) {
            return
        }
        val tvTarget = targetView
        val spannable = tvTarget.text as Spannable
        // 创建背景色 Span
        val backgroundColorSpan = BackgroundColorSpan(Color.TRANSPARENT)
        spannable.setSpan(backgroundColorSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // 取消点击事件
        // 移除旧的 ClickableSpan
        val oldSpans = spannable.getSpans(startPos, endPos, ClickableSpan::class.java)
        for (i in oldSpans.indices) {
            spannable.removeSpan(oldSpans[i])
        }
        // Setting the text again makes the TextView redraw with the changed spans.
        tvTarget.text = spannable
    }

    /**
     * 复制文本
     */
    fun copyText(text: String?) {
        // Places text on the clipboard, shows a toast, and pauses host playback.
        val clipboardManager = (requireActivity().getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager
        val clip = ClipData.newPlainText("阅读模式", text)
        clipboardManager.setPrimaryClip(clip)
        ToastUtils.toast("内容已复制")
        stopHostPlayback()
    }

    /**
     * 编辑合并笔记
     *
     * @param selectedNoteList 选中的笔记
     * @param temp 临时笔记
     */
    fun editMergedNotes(
        selectedNoteList: List<AddNoteRequestBean>,
        temp: AddNoteRequestBean
    ) {
        // For example, notes with details "a" and "b" and ids 5 and 7 give noteDetail "a\nb" and
        // removeIds "5,7". An empty list gives two empty strings. temp is changed in place before
        // it is passed on.
        val sb = StringBuilder()
        val ids = StringBuilder()
        selectedNoteList.forEachIndexed { index, noteItem ->
            sb.append(noteItem.noteDetail)
            ids.append(noteItem.id)
            if (index != selectedNoteList.lastIndex) {
                sb.append("\n")
                ids.append(",")
            }
        }
        AddOrEditNoteActivity.start(requireActivity(), temp.apply {
            this.noteDetail = sb.toString()
            this.removeIds = ids.toString()
        })
    }

    /**
     * Pauses the host activity's own player, not mAudioPlayer. Hosts of other types are not
     * affected.
     */
    fun stopHostPlayback() {
        val host = hostActivity

        if (host is ListeningActivity) host.pauseAudio()
        if (host is ListeningMediaActivity) host.pausePlayer()
    }

    /**
     * 初始化音频
     */
    fun initAudioPlayer(url: String?) {
        // Loads the same media as the host into a separate player used for single-line playback.
        // It is released in onDestroyView.
        mAudioPlayer = ReadModeAudioPlayer(requireContext()).apply {
            load(url)
        }
    }

    /**
     * 创建一行句子
     */
    @SuppressLint("RestrictedApi")
    fun createLineView(item: LrcBean.MessageBean): TextView {
        val view = TextView(requireContext()).apply {
            textSize = 18f
            setTextColor(
                ContextCompat.getColor(requireContext(), if (isNightMode) R.color.ranran_aaaaaa else R.color.black_33)
            )
            // Spannable text lets notes add and remove spans in place later.
            setText(item.english, TextView.BufferType.SPANNABLE)
            typeface = ResourcesCompat.getFont(requireContext(), R.font.inter_medium)
            // LineBreaker constants exist only from API 29, so older devices keep the default
            // strategy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                breakStrategy = LineBreaker.BREAK_STRATEGY_SIMPLE
            }
            setLineSpacing(0f, 1.1f)
            setPadding(0, DensityUtil.dp2px(requireContext(), 12f), 0, 0)
        }
        return view
    }

    /**
     * Every 400 ms on the main thread, checks whether playback has reached startMs and pauses if
     * so. Despite its name, startMs is the line's end time. With an end of 5200 ms, the pause can
     * land up to about 400 ms late.
     */
    private fun scheduleSeekCheck(startMs: Long) {
        // Disposing the previous check stops an older line's deadline from pausing a newly started
        // line.
        readTimer?.takeIf { !it.isDisposed }?.dispose()
        readTimer = ApiObservable.interval(400, TimeUnit.MILLISECONDS)
            .subscribeOn(IoScheduler.io())
            .observeOn(SchedulerProvider.mainThread())
            .subscribe { _ ->
                val currentPosition = mAudioPlayer?.player?.currentPosition ?: 0L
                if (currentPosition >= startMs) {
                    mAudioPlayer?.pause()
                    readTimer?.dispose()
                }
            }
    }

    /**
     * 是否已有条目被选定
     */
    fun hasSelection(): Boolean {
        // True while any line popup reports a selection. Line clicks use it to decide between
        // clearing and highlighting.
        return mMutableList.any { it.isSelected }
    }

    /**
     * 播放某一行文本
     */
    fun playLine(messageBean: LrcBean.MessageBean) {
        // Pauses, seeks to the line's start, plays, and then schedules a pause at the line's end.
        // The time conversion is done by TimeUtils.toMillis.
        if (mAudioPlayer?.isPlaying == true) {
            mAudioPlayer?.pause()
        }
        mAudioPlayer?.player?.seekTo(TimeUtils.toMillis(messageBean.time_start).toLong())
        val endMs = TimeUtils.toMillis(messageBean.time_end)
        mAudioPlayer?.player?.play()

        // 停止播放本句内容
        scheduleSeekCheck(endMs.toLong())
    }

    /**
     * 空布局
     */
    private fun showEmptyState() {
        // Replaces all lines with a single empty view. mMutableList is not cleared here.
        readModelLayout.removeAllViews()
        val emptyContainer: ViewGroup = readModelLayout
        val emptyView = QMUIEmptyViewCustom(requireContext())
        emptyView.showCustom(R.drawable.icon_empty_my_note, "暂无阅读")
        emptyContainer.addView(emptyView)
    }

    /**
     * Opens two popups on the note: a translate-style popup showing its detail, and a menu. Edit
     * and copy also dismiss the detail popup.
     */
    private fun showNotePopup(note: AddNoteRequestBean, anchorView: View) {
        val translatePopupWindow = ReadModePopups.createTranslatePopup(
            activity = requireActivity(),
            sourceView = anchorView,
            content = note.noteDetail,
            onContentClick = {},
            onDismiss = {},
            focusable = false,
        )
        ReadModePopups.showNoteMenu(
            activity = requireActivity(),
            addNoteRequestBean = note,
            sourceView = anchorView,
            edit = {
                AddOrEditNoteActivity.start(
                    requireActivity(),
                    note,
                    true
                )
                translatePopupWindow.dismiss()
            },
            copy = {
                copyText(note.tagWords)
                translatePopupWindow.dismiss()
            },
            onDismiss = {},
        )
    }

    /**
     * Highlights the line without a menu and shows its Chinese text. Dismissing the popup restores
     * the colors.
     */
    private fun showLinePopup(message: List<LrcBean.MessageBean>, i: Int, lineView: View) {
        // 高亮选中行
        highlightLine(i, message, false)

        ReadModePopups.createTranslatePopup(
            activity = requireActivity(),
            sourceView = lineView,
            content = message[i].chinese,
            onDismiss = {
                refreshTextColors()
            },
        )

    }


    /**
     * 为一条笔记添加可点击的背景标记
     */
    private fun applyNoteClickSpan(note: AddNoteRequestBean) {
        // 找不到就不做操作
        if (readModelLayout.childCount == 0) {
            return
        }

        // 获得哪一行
        val srtIndex = note.srtIndex ?: 0
        val targetView = readModelLayout.children.toList().getOrNull(srtIndex)
        val startPos = note.startPos ?: 0
        val endPos = note.endPos ?: 0
        if (targetView !is TextView) {
            return
        }
        val tvTarget = targetView
        val spannable = tvTarget.text as Spannable
        // 创建点击 Span
        val clickableSpan = object : ClickableSpan() {
            // A click closes the line popups, pauses the host, and opens this note's popups at the
            // clicked view.
            override fun onClick(widget: View) {
                // 关闭已有弹窗
                deselectAll()
                stopHostPlayback()

                showNotePopup(note, widget)
            }

            // Yellow background and dark text in both night and day mode. linkColor is
            // transparent.
            override fun updateDrawState(ds: TextPaint) {
                ds.bgColor = Color.parseColor("#fff1bf")
                ds.color = Color.parseColor("#333333")
                ds.linkColor = Color.TRANSPARENT
            }
        }
        spannable.setSpan(clickableSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tvTarget.movementMethod = LinkMovementMethod.getInstance()
        tvTarget.text = spannable
    }

    /**
     * 展示音频文本内容
     */
    fun showLines(list: List<LrcBean.MessageBean>?) {
        // Views and popups are cleared and re-added together, which keeps their indexes aligned.
        readModelLayout.removeAllViews()
        mMutableList.clear()
        list?.forEachIndexed { index2, messageBean ->
            val lineView = createLineView(messageBean)
            val lineItem = createLineItem(index2, messageBean, lineView)
            mMutableList.add(lineItem)
            readModelLayout.addView(lineView)
            // 点击
            lineView.setOnClickListener {
                // 正在划选文本时不处理
                if (lineView.selectionEnd == -1 && lineView.selectionStart == -1) {
                    if (hasSelection()) {
                        deselectAll()
                        stopHostPlayback()
                    } else {
                        highlightLine(index2, list)
                    }
                }
            }
            lineItem.setSelectListener(object : ReadModeLinePopup.ItemSelectListener {
                override fun onSelect(item: ReadModeLinePopup.Item?) {
                    // Stores the item that the edit, copy and look-up buttons act on.
                    selectItem(index2)
                    selectedItem = item
                }

                override fun onDismiss() {
                    stopHostPlayback()
                }

            })
        }
    }

    /**
     * 刷新笔记
     */
    fun refreshNotes() {
        // Clears first, so spans of deleted or moved notes do not remain.
        clearNoteSpans()
        selectNoteList.forEach {
            applyNoteClickSpan(it)
        }
    }


    override fun onDestroyView() {
        // Releases the line player and stops polling before the view goes away.
        mAudioPlayer?.release()
        readTimer?.dispose()

        super.onDestroyView()
    }

    override fun onPause() {
        // Only the read-mode player is paused. The host's player is left as it is.
        if (mAudioPlayer?.isPlaying == true) {
            mAudioPlayer?.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        val lrcBeanString = arguments?.getString("lrc", "") ?: ""
        // The "lrc" argument is parsed only on the first resume. Later content arrives through the
        // ListeningProgram event.
        if (isFirstInit) {
            isFirstInit = false
            if (lrcBeanString.isNotEmpty()) {
                viewModel.parseLrc(lrcBeanString, isVideo)
            } else {
                showEmptyState()
            }
        }
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_read_mode
    }

}
