/*
 * Runs a series of spoken-practice questions passed in as a JSON extra, showing one fragment per
 * question in a ViewPager2 that cannot be swiped, and ends on a report screen. Fragments are built
 * lazily by loadFragment and kept in the fragments map, keyed by position. The adapter's item
 * count is that map's size, so a page exists only after its fragment is built. Selecting a page
 * preloads the one after it, while moveToNext and skipCurrentQuestion advance currentIndex and the
 * progress bar. When a question is removed, later questions shift down and the empty slot is
 * refilled.
 */
package com.zalravia.longvideo.ui.spoken.answer

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalravia.common.R
import com.zalravia.common.base.BaseActivity
import com.zalravia.common.service.VOStudyReportService
import com.zalravia.library_model.bean.SpokenQuestionInfo
import com.zalravia.longvideo.databinding.ActivitySpokenAnswerBinding
import com.zalravia.longvideo.dialog.SpokenQuitDialog
import com.zalravia.longvideo.ui.spoken.answer.blank.SpokenBlankFragment
import com.zalravia.longvideo.ui.spoken.answer.choice.SpokenChoiceFragment
import com.zalravia.longvideo.ui.spoken.answer.input.SpokenInputFragment
import com.zalravia.longvideo.ui.spoken.answer.match.SpokenMatchFragment
import com.zalravia.longvideo.ui.spoken.answer.record.SpokenRecordFragment
import com.zalravia.longvideo.ui.spoken.answer.sentence.SpokenSentenceFragment
import com.zalravia.longvideo.ui.spoken.answer.translate.SpokenTranslateFragment
import com.zalravia.longvideo.ui.spoken.answer.video.SpokenVideoFragment
import com.zalravia.longvideo.ui.spoken.report.SpokenReportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AnalyticsTracker
import unnamed.PlayerRegistry
import unnamed.ToastUtils
import unnamed.fitStatusBarHeight
import unnamed.getIntExtra
import unnamed.onSingleClick
import unnamed.setupStatusBar

class SpokenAnswerActivity() : BaseActivity<ActivitySpokenAnswerBinding, SpokenAnswerViewModel>() {

    /**
     * Index of the page being shown. onPageSelected sets it, and moveToNext and
     * skipCurrentQuestion increment it before moving the pager.
     */
    var currentIndex: Int = 0
    lateinit var fragmentAdapter: FragmentStateAdapter
    /**
     * Built fragments keyed by question position. Only positions passed to loadFragment are
     * present, and the adapter treats this map as its data set.
     */
    private val fragments: HashMap<Int, Fragment> = hashMapOf()
    val questions: ArrayList<SpokenQuestionInfo> = arrayListOf()
    /**
     * Stays -1 until read from the intent. onResume uses -1 to skip study-time reporting.
     */
    private var partId: Int = -1
    override fun initData() {
        val questionInfo = intent.getStringExtra("questions_info")
        // With no question payload there is nothing to show, so the screen closes before any
        // adapter is set.
        if (questionInfo.isNullOrEmpty()) {
            ToastUtils.showToast("题目信息异常")
            finish()
            return
        }
        partId = intent.getIntExtra("partId")
        // TypeToken keeps the generic element type that erasure would lose, so Gson builds
        // SpokenQuestionInfo objects rather than maps.
        val listType = object : TypeToken<ArrayList<SpokenQuestionInfo>>() {}.type
        val tempQuestions: ArrayList<SpokenQuestionInfo> = Gson().fromJson(questionInfo, listType)
        AnalyticsTracker.trackModuleEvent("1000", "YJXKY", partId.toString())
        questions.addAll(tempQuestions)
        // Must come after addAll, because setupViewPager loads position 0 from questions right
        // away.
        setupViewPager()
        viewBinding.progressSpokenLearning.max = questions.size
        // Progress counts from 1, so the first question shows as step 1 of questions.size.
        viewBinding.progressSpokenLearning.progress =  1
    }

    override fun initView() {
        setupStatusBar(darkFont = true)
        viewBinding.progressSpokenLearning.fitStatusBarHeight()
        // The close button and the back key both open the same quit dialog instead of leaving
        // directly.
        viewBinding.ivClose.onSingleClick(1000, false) {
            SpokenQuitDialog(
                this@SpokenAnswerActivity,
                R.style.FullScreenDialogStyle
            ).show()
        }
    }

    fun addQuestion(questionInfo: SpokenQuestionInfo) {
        this.questions.add(questionInfo)
        // Example: after adding, size is 5 and currentIndex is 3, so the new question at 4 is the
        // next page. Its earlier preload in onPageSelected found nothing there, so it is built
        // here.
        if (currentIndex == this.questions.size - 2) {
            // 当前 ViewPager 的位置为最后一个前面一个位置
            loadFragment(currentIndex + 1) // 通知 ViewPager 需要刷新
        }
        viewBinding.progressSpokenLearning.max = questions.size
    }

    fun removeQuestion(questionIndex: Int) {
        // Out-of-range indexes are ignored. After removal the next question slides into
        // questionIndex and loadFragment builds it there. If that question also has an unknown
        // type, loadFragment removes it too, repeating until a known type or the end of the list.
        if (questionIndex >= 0 && questionIndex < questions.size) {
            questions.removeAt(questionIndex)
            viewBinding.progressSpokenLearning.max = questions.size
            loadFragment(questionIndex)
        }
    }

    fun setupViewPager() {
        fragmentAdapter = object : FragmentStateAdapter(this) {
            // Item ids equal positions, and containsItem answers from the fragments map. A
            // position removed from the map is therefore treated as gone, and its old fragment is
            // not reused.
            override fun getItemId(position: Int): Long {
                return position.toLong()
            }
            override fun containsItem(itemId: Long): Boolean {
                return fragments.containsKey(itemId.toInt())
            }
            // Expects a fragment for every position below getItemCount. loadFragment fills
            // positions in order from 0, each one preloaded after the page before it is selected.
            override fun createFragment(position: Int) = fragments[position]!!
            override fun getItemCount() = fragments.size
        }
        // Swiping is disabled, so pages change only through moveToNext and skipCurrentQuestion.
        viewBinding.vpSpokenLearning.isUserInputEnabled = false
        viewBinding.vpSpokenLearning.offscreenPageLimit = 1
        viewBinding.vpSpokenLearning.adapter = fragmentAdapter
        viewBinding.vpSpokenLearning.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentIndex = position
                // Builds the next question's fragment ahead of time so the next moveToNext finds
                // it within fragments.size.
                loadFragment(position + 1) // 加载下一页
            }
        })
        loadFragment(0) // 加载第一个fragment
    }

    /**
     * 跳转到下一页
     */
    fun moveToNext() {
        // Advancing works only when the next fragment was already preloaded. Example: with 3
        // questions built and currentIndex at 2, it becomes 3, which is not below 3, so the report
        // opens. Progress is currentIndex + 1 because it counts from 1.
        currentIndex++
        if (currentIndex in 0..< fragments.size) {
            viewBinding.vpSpokenLearning.setCurrentItem(currentIndex, true)
            viewBinding.progressSpokenLearning.progress = currentIndex + 1
        } else {
            // 完成全部题目，前往口语报告页面
            navigateToReport()
        }
    }

    /**
     * 跳转到测评报告页面
     */
    fun navigateToReport() {
        val intent = Intent(this, SpokenReportActivity::class.java)
        intent.putExtra("partId", partId)
        startActivity(intent)
        // Finishing here removes this screen, so pressing back on the report does not return to
        // the answered questions.
        finish()
    }

    /**
     * 跳过当前题目，直接进行下一题
     */
    fun skipCurrentQuestion() {
        // Skipping drops every remaining "reading" question from currentIndex onward. Going from
        // the end downward keeps lower indexes valid while items are removed. Example: with types
        // [choice, reading, reading, sort] and currentIndex 0, it becomes 1, indexes 3 to 1 are
        // checked, and both readings go, leaving [choice, sort].
        currentIndex++
        // 1. 根据索引删除在当前索引之后所有的详细文稿
        for (index in questions.size - 1 downTo currentIndex) {
            if (questions[index].type == "reading") {
                questions.removeAt(index)
            }
            if (index == currentIndex) {
                break
            }
        }
        // 2. 判断下一题是否是口语跟读题，
        if (currentIndex >= questions.size) {
            // If only reading questions remained, nothing is left to show and the report opens.
            navigateToReport()
        } else {
            if (currentIndex in 0..<fragments.size) {
                // The preloaded page at currentIndex may be a record fragment built for a question
                // that was just removed. It is dropped and the question now at that index is built
                // in its place. In the example above, position 1 held a record fragment and is
                // rebuilt as the sort question.
                if (fragments[currentIndex] is SpokenRecordFragment) {
                    showLoading(this)
                    // 移除当前已经显示的跟读题
                    fragments.remove(currentIndex)
                    fragmentAdapter.notifyItemRemoved(currentIndex)
                    // 添加新的跟读题
                    loadFragment(currentIndex)
                    // Waits one second behind the loading overlay before moving to the rebuilt
                    // page. The UI updates switch back to the main dispatcher.
                    lifecycleScope.launch(Dispatchers.IO) {
                        delay(1000)
                        withContext(Dispatchers.Main) { //此协程在main调度器中.
                            dismissLoading()
                            viewBinding.vpSpokenLearning.setCurrentItem(currentIndex, true)
                            viewBinding.progressSpokenLearning.max = questions.size
                            viewBinding.progressSpokenLearning.progress = currentIndex + 1
                        }
                    }
                } else {
                    viewBinding.vpSpokenLearning.setCurrentItem(currentIndex, true)
                    viewBinding.progressSpokenLearning.max = questions.size
                    viewBinding.progressSpokenLearning.progress = currentIndex + 1
                }
            }
        }
    }

    fun loadFragment(position: Int) {
        if (position < 0 || position >= questions.size) {
            return
        }
        // A built position is never rebuilt. To replace one, remove it from fragments first, as
        // skipCurrentQuestion does.
        if (fragments[position] != null) {
            return
        }
        // 题目数据
        val questionInfo = questions[position]
        // 题型
        val type = questionInfo.type
        if (type != null) {
            when(type) {
                // 单选题
                "choice" -> {
                    fragments[position] = SpokenChoiceFragment.newInstance(questionInfo)
                    // notifyItemInserted grows the adapter by one to match the map size.
                    fragmentAdapter.notifyItemInserted(position)
                    return
                }
                // 句子的排序
                "sort" -> {
                    fragments[position] = SpokenSentenceFragment.newFragment(questionInfo)
                    fragmentAdapter.notifyItemInserted(position)
                    return
                }
                // 句子的填空
                "blank" -> {
                    fragments[position] = SpokenBlankFragment.newInstance(questionInfo)
                    fragmentAdapter.notifyItemInserted(position)
                    return
                }
                // 输入题型
                "input" -> {
                    fragments[position] = SpokenInputFragment.newInstance(questionInfo)
                    fragmentAdapter.notifyItemInserted(position)
                    return
                }
                // 词意匹配
                "match" -> {
                    fragments[position] = SpokenMatchFragment.newInstance(questionInfo)
                    fragmentAdapter.notifyItemInserted(position)
                    return
                }
                // 句子翻译
                "trans" -> {
                    fragments[position] = SpokenTranslateFragment.newInstance(questionInfo)
                    fragmentAdapter.notifyItemInserted(position)
                    return
                }
                // 视频跟读
                "video" -> {
                    fragments[position] = SpokenVideoFragment.newInstance(questionInfo)
                    fragmentAdapter.notifyItemInserted(position)
                    return
                }
                // 语音录音
                "reading" -> {
                    fragments[position] = SpokenRecordFragment.newInstance(questionInfo)
                    fragmentAdapter.notifyItemInserted(position)
                    return
                }
            }
        }
        // A null or unrecognised type removes the question, and removeQuestion calls back here for
        // the question that shifts into this position.
        removeQuestion(position)
    }

    override fun setViewModelClass(): Class<SpokenAnswerViewModel> {
        return SpokenAnswerViewModel::class.java
    }

    override fun createViewBinding(): ActivitySpokenAnswerBinding {
        return ActivitySpokenAnswerBinding.inflate(layoutInflater)
    }

    /**
     * The back press is routed to the quit dialog without calling super.
     */
    override fun onBackPressed() {
        SpokenQuitDialog(
            this@SpokenAnswerActivity,
            R.style.FullScreenDialogStyle
        ).show()
    }

    override fun onDestroy() {
        // Records the closing analytics event with partId and releases the player kept under
        // "spoken" before the base teardown.
        AnalyticsTracker.trackModuleEvent("1001", "YJXKY", partId.toString())
        PlayerRegistry.release("spoken")
        super.onDestroy()
    }

    /**
     * Paired with onResume, so reporting stops whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        // 停止学习时长上报
        VOStudyReportService.start(this, false)
    }

    override fun onResume() {
        super.onResume()
        // 开始学习时长上报
        if (partId != -1) {
            VOStudyReportService.start(this, true, partId = partId)
        }
    }
}
