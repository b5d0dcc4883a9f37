/*
 * Shows a course summary as a chat-style list: a header bubble holds the detail's opening text,
 * and each tap of the next button appends one question and auto-plays its pronunciation clip.
 * newInstance puts the Detail and SaveReportBean into the arguments, which initView reads back
 * before it builds the list and wires the buttons. initData observes step-bar state from an
 * activity-scoped view model and translation results from this fragment's own report view model.
 * Tapping a word asks for a translation, and the result opens a bottom dialog. After the last
 * question, the next tap saves the report and runs the finish callback.
 */
package com.renrabex.video.course.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrabex.video.course.R
import com.renrabex.video.course.adapter.SummaryListAdapter
import com.renrabex.video.course.bean.ChatItemBean
import com.renrabex.video.course.bean.Detail
import com.renrabex.video.course.bean.Question
import com.renrabex.video.course.bean.SaveReportBean
import com.renrabex.video.course.viewmodel.ShortMovieStudyReportViewModel
import com.renrabex.video.course.viewmodel.StageStepViewModel
import com.renrabex.video.course.widget.chat.LeftChatView
import com.loukwn.stagestepbar.StageStepBar
import com.qmuiteam.qmui.layout.QMUIButton
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog
import com.zalravia.library_model.bean.WordsTranslateData
import unnamed.ClipPlayer
import unnamed.DimenUtil
import unnamed.ViewUtils

class ShortMovieSummaryFragment : CommonVMFragment<CommonViewModel>() {

    private var reportBean: SaveReportBean? = null

    private var player: ClipPlayer? = null
    /**
     * Starts at -1 so the first tap raises it to 0 and appends the first question.
     */
    private var questionIndex: Int = -1
    /**
     * Adapter position of the row whose word was last tapped, or -1 when the callback passes a
     * null position.
     */
    private var selectedPosition: Int = -1
    /**
     * Defaults to a no-op. It is invoked only after the report has been handed to saveReport.
     */
    private var onPlayFinished: () -> Unit = {}
    override fun getLayoutId(): Int {
        return R.layout.frament_short_movie_summary_layout
    }

    private val adapter by lazy {
        SummaryListAdapter()
    }

    fun setOnPlayFinished(onPlayFinished: () -> Unit) {
        this.onPlayFinished = onPlayFinished
    }

    override fun initView(view: View) {
        requireView().findViewById<ImageView>(R.id.activityCourseSummaryClose).setOnClickListener {
            mActivity.finishAfterTransition()
        }
        initRecycler()
        // The safe cast turns a missing or wrongly typed argument into null, so every later use of
        // item goes through null checks.
        val item = arguments?.getSerializable("detail") as? Detail
        reportBean = arguments?.getSerializable("reportBean") as SaveReportBean?
        val questions = item?.questions
        // Copies the detail's avatar onto each question, or an empty string when the avatar is
        // null.
        questions?.forEach {
            it.avatar = item?.avatar ?: ""
        }
        // -2 is WRAP_CONTENT for both width and height.
        val layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
            bottomMargin = DimenUtil.dpToPx(10)
        }
        adapter.addHeaderView(LeftChatView(requireContext(), ChatItemBean(item?.first ?: "",
            avatarUrl = item?.avatar)
        ).apply {
            setTextMaxWidth(DimenUtil.dpToPx(250))
            this.layoutParams = layoutParams
        })

        requireView().findViewById<QMUIButton>(R.id.activityCourseSummaryNext).setOnClickListener {
            if (ViewUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // Example: with 3 questions, lastIndex is 2, so taps one to three append indices 0 to
            // 2 and the fourth tap saves. An empty list has lastIndex -1, so the first tap saves.
            // A null list falls back to 0, so the first tap goes to appendQuestion, which returns
            // early, and the second tap saves.
            questionIndex++
            if (questionIndex <= (questions?.lastIndex ?: 0)) {
                appendQuestion(questions)
                // The delay gives the new row time to be laid out before scrolling. itemCount
                // includes the header, so itemCount - 1 is the row just added.
                requireView().findViewById<RecyclerView>(R.id.activityCourseSummaryRcv).postDelayed({
                    requireView().findViewById<RecyclerView>(R.id.activityCourseSummaryRcv)
                        .smoothScrollToPosition(adapter.itemCount - 1)
                }, 200)
            } else {
                // The saved report carries an empty question list. Its status is 2 when idEnd is
                // true, otherwise 0.
                reportBean?.run {
                    type = item?.type
                    this.questions = emptyList()
                    status = if (item?.idEnd == true) 2 else 0
                }
                reportViewModel.saveReport(reportBean)
                onPlayFinished.invoke()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        stageStepViewModel.stepList.observe(this) { stepConfig ->
            val messageStateStepBar =
                requireView().findViewById<StageStepBar>(R.id.activityCourseSummaryStep)
            messageStateStepBar.setStageStepConfig(stepConfig)
        }
        stageStepViewModel.stepState.observe(this) { state ->
            requireView().findViewById<StageStepBar>(R.id.activityCourseSummaryStep)
                .setCurrentState(state)
        }
        reportViewModel.wordsTranslateLiveData.observe(this) { data ->
            showWordDialog(data)
        }
    }

    private fun initRecycler() {
        val mLayoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.activityCourseSummaryRcv).apply {
            layoutManager = mLayoutManager
            adapter = this@ShortMovieSummaryFragment.adapter
        }
        // Before playing, each button releases the previous player. The new clip releases itself
        // in its completion callback.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item_summary_voice -> {
                    val item = adapter.getItem(position) as Question?
                    item?.let {
                        it.wordPron?.let { string ->
                            player?.release()
                            val clipPlayer = ClipPlayer()
                            player = clipPlayer.play(string) {
                                clipPlayer.release()
                            }
                        }
                    }
                }

                R.id.item_summary_speak -> {
                    val item = adapter.getItem(position) as Question?
                    item?.let {
                        it.enEgPron?.let { string ->
                            player?.release()
                            val clipPlayer = ClipPlayer()
                            player = clipPlayer.play(string) {
                                clipPlayer.release()
                            }
                        }
                    }
                }

            }
        }
        // Keeps the tapped position so the dismiss callback in showWordDialog can clear that row's
        // selection. A null word skips the translation request.
        adapter.wordClickCallback= { res, position ->
            selectedPosition = position?:-1
            res?.let {
                reportViewModel.translateWord(res)
            }
        }

    }


    /**
     * Returns early on a null or empty list. Otherwise it relies on questionIndex having been
     * bounds-checked by the next-button handler.
     */
    private fun appendQuestion(questions: List<Question>?) {
        if (questions.isNullOrEmpty()) return
        val question = (questions)[questionIndex]
        adapter.addData(question)
        // A clip that is still playing is stopped, not released, before the new question's clip
        // replaces the player field.
        if (player?.isPlaying() == true) {
            player?.stop()
        }
        question.wordPron?.let {
            player = ClipPlayer().play(it)
        }
    }

    /**
     * Releases the current clip when the view goes away so audio does not outlive the screen.
     */
    override fun onDestroyView() {
        player?.release()
        super.onDestroyView()
    }

    private fun showWordDialog(data: WordsTranslateData) {

        // Playback stops before the translation dialog opens.
        if (player?.isPlaying() == true) {
            player?.stop()
        }
        val bottomFragmentDialog =
            WordTranslateBottomFragmentDialog.newInstance(data)
        bottomFragmentDialog.show(
            childFragmentManager,
            "bottomWordInfoDialog"
        )
        // On dismiss, marks the remembered row to clear its text selection and redraws only that
        // row.
        bottomFragmentDialog.dismissCallback = {
            var item = adapter.getItem(selectedPosition)
            item?.isClearSelectText=true
            adapter.notifyItemChanged(selectedPosition)
        }
    }

    /**
     * activityViewModels shares the step-bar state with the host activity, while viewModels keeps
     * the report and translation state scoped to this fragment.
     */
    private val stageStepViewModel by activityViewModels<StageStepViewModel>()
    private val reportViewModel: ShortMovieStudyReportViewModel by viewModels()

    companion object {
        // Both values are stored with putSerializable under the "detail" and "reportBean" keys
        // that initView reads. Either value may be null.
        fun newInstance(
            item: Detail?,
            bean: SaveReportBean?
        ): ShortMovieSummaryFragment {
            val args = Bundle()
            args.putSerializable("detail", item)
            args.putSerializable("reportBean", bean)
            return ShortMovieSummaryFragment().apply {
                arguments = args
            }
        }
    }
}
