/*
 * Builds a two-column matching exercise from a question passed in the fragment arguments, checks
 * each pair the user links and, once every pair is matched, lets the user submit and move on.
 * initListener parses the question JSON, splits each option into an English entry and a Chinese
 * entry, shuffles both columns and binds them to two MatchOptionAdapter lists. showMatchResult
 * compares a newly tapped option against selectedOption, writes state codes into both options and
 * refreshes their rows, with coroutine delays and an animator driving the later state changes. The
 * continue button stays unclickable until all options reach state 4; submitSpokenAnswer then sends
 * the answer, and finishAnswer asks the hosting SpokenAnswerActivity to move on at most once.
 */
package com.zalravia.longvideo.ui.spoken.answer.match

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalravia.common.base.BaseFragment
import unnamed.JsonConverter
import unnamed.JsonUtils
import unnamed.SoundEffectUtil
import unnamed.ToastUtils
import unnamed.ViewClickHelper
import com.zalravia.library_model.bean.SpokenMatchOptionInfo
import com.zalravia.library_model.bean.SpokenQuestionContentInfo
import com.zalravia.library_model.bean.SpokenQuestionInfo
import com.zalravia.library_res.R
import com.zalravia.longvideo.adapter.MatchOptionAdapter
import com.zalravia.longvideo.databinding.FragmentSpokenMatchBinding
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 连连看题型
 * */
class SpokenMatchFragment : BaseFragment<FragmentSpokenMatchBinding, SpokenMatchViewModel>() {
    /**
     * Backing field for the state override; it starts at 1 and changes only through that setter.
     */
    private var stateValue = 1
    /**
     * The two lists hold the same pairs in opposite order and are handed to their adapters, so
     * indexOf on them gives the adapter positions used for notifyItemChanged.
     */
    val chineseOptions = ArrayList<SpokenMatchOptionInfo>()
    val englishOptions = ArrayList<SpokenMatchOptionInfo>()
    /**
     * The option picked first; showMatchResult reads and clears it, so a call while it is null
     * does nothing.
     */
    var selectedOption: SpokenMatchOptionInfo? = null
    var englishAdapter: MatchOptionAdapter? = null
        private set
    var chineseAdapter: MatchOptionAdapter? = null
        private set
    private lateinit var questionInfo: SpokenQuestionInfo
    private lateinit var questionContentInfo: SpokenQuestionContentInfo
    /**
     * Set by the first finishAnswer call that passes its checks, so later calls from the observer
     * or from the submit delay return without advancing again.
     */
    private var hasFinished = false
    override var state: Int
        get() = stateValue
        set(value) {
            stateValue = value
        }

    companion object {
        /**
         * Stores the question under the "questionInfo" key that initListener reads back; a
         * fragment created without it shows no options.
         */
        fun newInstance(questionInfo: SpokenQuestionInfo): SpokenMatchFragment {
            val fragment = SpokenMatchFragment()
            val bundle = Bundle()
            bundle.putParcelable("questionInfo", questionInfo)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): FragmentSpokenMatchBinding {
        return FragmentSpokenMatchBinding.inflate(layoutInflater, container, false)
    }

    override fun getViewModelClass(): Class<SpokenMatchViewModel> = SpokenMatchViewModel::class.java


    /**
     * Parsing and adapter setup happen here; each early return@let leaves the lists empty and the
     * adapters null, so showMatchResult then only touches empty lists and null adapters.
     */
    override fun initListener() {
        super.initListener()
        arguments?.let { data ->
            // 读取题目信息
            data.getParcelable<SpokenQuestionInfo?>(
                "questionInfo"
            )?.let {
                this.questionInfo = it
                // 选项题目等信息
                if (it.content.isNullOrEmpty()) return@let
                // questionContentInfo is assigned only after the empty-content check, while
                // questionInfo is assigned before it, so submitSpokenAnswer can still read partId
                // and sort when the content is empty.
                this.questionContentInfo = JsonUtils.fromJson(
                    it.content.orEmpty(),
                    SpokenQuestionContentInfo::class.java
                )
                viewBinding.tvMatchTitle.text = questionContentInfo.title
                val optionList = questionContentInfo.options
                if (optionList.isNullOrEmpty()) return@let
                // Each option's content is split on "|" and only results of exactly two parts are
                // kept; for example "a|b" gives one entry per column with the parts in swapped
                // order, while "a" or "a|b|c" adds nothing to either list.
                optionList.forEach { optionInfo ->
                    optionInfo.content.split("|").let { twoOption ->
                        if (twoOption.size == 2) {
                            // 英文 -- 中文
                            englishOptions.add(SpokenMatchOptionInfo(twoOption[0], twoOption[1]))
                            // 中文 -- 英文
                            chineseOptions.add(SpokenMatchOptionInfo(twoOption[1], twoOption[0]))
                        }
                    }
                }
                // shuffled returns a new list, so clearing and refilling keeps the same list
                // objects that the adapters receive below; the two columns are shuffled
                // independently, so rows no longer line up pair by pair.
                englishOptions.shuffled().let { shuffledList ->
                    englishOptions.clear()
                    englishOptions.addAll(shuffledList)
                }
                chineseOptions.shuffled().let { shuffledList ->
                    chineseOptions.clear()
                    chineseOptions.addAll(shuffledList)
                }
                if (englishOptions.size != chineseOptions.size) {
                    ToastUtils.showToast("题目信息异常")
                    return@let
                }
                // 初始化英文选项
                englishAdapter = MatchOptionAdapter(this@SpokenMatchFragment, englishOptions)
                viewBinding.rvEnglishOption.layoutManager = LinearLayoutManager(this@SpokenMatchFragment.requireContext())
                viewBinding.rvEnglishOption.adapter = englishAdapter
                // 初始化中文选项
                chineseAdapter = MatchOptionAdapter(this@SpokenMatchFragment, chineseOptions)
                viewBinding.rvChineseOption.layoutManager = LinearLayoutManager(this@SpokenMatchFragment.requireContext())
                viewBinding.rvChineseOption.adapter = chineseAdapter
            }
        }
    }

    override fun initView() {
        super.initView()
        // 继续按钮
        ViewClickHelper.setDebouncedClick(viewBinding.tvContinue, 1000, false) {
            //尝试提交答案
            submitSpokenAnswer()
        }
        // The button starts unclickable; it is enabled only when every option reaches state 4 or
        // when a submit error comes back through emptyPageLiveData.
        viewBinding.tvContinue.setClickable(false)
    }

    /**
     * 初始化监听
     */
    override fun initObserver() {
        super.initObserver()
        // 提交结果
        viewModel.submitResult.observe(this) {
            // A successful submit finishes at once; the hasFinished guard in finishAnswer turns
            // the later call from submitSpokenAnswer into a no-op.
            finishAnswer()
        }
        // 异常返回点，恢复按钮可点击
        viewModel.emptyPageLiveData.observe(this) {
            // 校验异常
            viewBinding.tvContinue.setClickable(true)
            // The button is re-enabled before the toast, which also makes the delayed check in
            // submitSpokenAnswer skip finishing.
            ToastUtils.showToast(it.errorStr)
        }
    }


    /**
     * 展示连线结果
     */
    fun showMatchResult(optionInfo: SpokenMatchOptionInfo) {
        // selectedOption is cleared before the comparison, so each call settles one pair and the
        // next tap starts a new selection whether or not this one matched.
        selectedOption?.let { leftOption ->
            selectedOption = null
            // A pair matches when the first option's content equals the second option's related
            // value; only this one direction is tested.
            if (leftOption.content == optionInfo.related) {
                //匹配成功
                SoundEffectUtil.playCorrectSoundEffect(requireActivity(), lifecycleScope)
                // State 2 is set right away; after the delay and the animation both options move
                // to state 4, which the completion check counts as done.
                leftOption.state = 2
                optionInfo.state = 2
                // 判断先选中的选项属于英文列还是中文列
                if (englishOptions.contains(leftOption)) {
                    // leftOption may come from either column, so contains picks its list before
                    // indexOf gives the row positions to refresh; the same test repeats in each
                    // later step.
                    englishAdapter?.notifyItemChanged(englishOptions.indexOf(leftOption))
                    chineseAdapter?.notifyItemChanged(chineseOptions.indexOf(optionInfo))
                } else {
                    englishAdapter?.notifyItemChanged(englishOptions.indexOf(optionInfo))
                    chineseAdapter?.notifyItemChanged(chineseOptions.indexOf(leftOption))
                }
                // 成功的动画播放
                lifecycleScope.launch(Dispatchers.Main) {
                    // The 200 ms wait separates the state-2 rebind from looking up the two rows
                    // for the scale animation.
                    delay(200)
                    // 判断先选中的选项属于英文列还是中文列
                    val englishView: View?
                    val chineseView: View?
                    if (englishOptions.contains(leftOption)) {
                        // findViewByPosition looks the row up by adapter position and returns null
                        // when that row is not currently laid out.
                        englishView = viewBinding.rvEnglishOption.layoutManager?.findViewByPosition(englishOptions.indexOf(leftOption))
                        chineseView = viewBinding.rvChineseOption.layoutManager?.findViewByPosition(chineseOptions.indexOf(optionInfo))
                    } else {
                        englishView = viewBinding.rvEnglishOption.layoutManager?.findViewByPosition(englishOptions.indexOf(optionInfo))
                        chineseView = viewBinding.rvChineseOption.layoutManager?.findViewByPosition(chineseOptions.indexOf(leftOption))
                    }
                    // Each view is scaled from 1 to 1.1 and back to 1 on both axes, and all four
                    // animators share the set's 600 ms duration and easing.
                    val scaleXAnimator1 = ObjectAnimator.ofFloat(englishView, "scaleX", 1f, 1.1f, 1f)
                    val scaleYAnimator1 = ObjectAnimator.ofFloat(englishView, "scaleY", 1f, 1.1f, 1f)
                    val scaleXAnimator2 = ObjectAnimator.ofFloat(chineseView, "scaleX", 1f, 1.1f, 1f)
                    val scaleYAnimator2 = ObjectAnimator.ofFloat(chineseView, "scaleY", 1f, 1.1f, 1f)
                    val animatorSet = AnimatorSet()
                    animatorSet.duration = 600
                    animatorSet.interpolator = AccelerateDecelerateInterpolator()
                    animatorSet.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {

                        }

                        // Only the end callback moves the pair to state 4, so a pair counts as
                        // finished only once its animation has ended.
                        override fun onAnimationEnd(animation: Animator) {
                            leftOption.state = 4
                            optionInfo.state = 4
                            // 判断先选中的选项属于英文列还是中文列
                            if (englishOptions.contains(leftOption)) {
                                englishAdapter?.notifyItemChanged(englishOptions.indexOf(leftOption))
                                chineseAdapter?.notifyItemChanged(chineseOptions.indexOf(optionInfo))
                            } else {
                                englishAdapter?.notifyItemChanged(englishOptions.indexOf(optionInfo))
                                chineseAdapter?.notifyItemChanged(chineseOptions.indexOf(leftOption))
                            }
                            // 判断是否所有题目已经完成了
                            val unFinishEnglish = englishOptions.firstOrNull { it.state != 4 }
                            // Completion needs every option in both columns at state 4; with even
                            // one option still at another state, firstOrNull finds it and the
                            // button stays disabled.
                            val unFinishChinese = chineseOptions.firstOrNull { it.state != 4 }
                            if (unFinishEnglish == null && unFinishChinese == null) {
                                //全部配置完成，准备提交
                                viewBinding.tvContinue.setClickable(true)
                                viewBinding.tvContinue.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                                viewBinding.tvContinue.setBackgroundResource(R.drawable.red_btn_bg)
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }
                    })
                    animatorSet.playTogether(scaleXAnimator1, scaleYAnimator1, scaleXAnimator2, scaleYAnimator2)
                    animatorSet.start()
                }
            } else {
                //匹配失败
                SoundEffectUtil.playMistakeSoundEffect(requireActivity(), lifecycleScope)
                // State 3 marks the wrong pair; after 800 ms both options go back to state 0 so
                // they can be picked again.
                leftOption.state = 3
                optionInfo.state = 3
                // 判断先选中的选项属于英文列还是中文列
                if (englishOptions.contains(leftOption)) {
                    englishAdapter?.notifyItemChanged(englishOptions.indexOf(leftOption))
                    chineseAdapter?.notifyItemChanged(chineseOptions.indexOf(optionInfo))
                } else {
                    englishAdapter?.notifyItemChanged(englishOptions.indexOf(optionInfo))
                    chineseAdapter?.notifyItemChanged(chineseOptions.indexOf(leftOption))
                }
                // 执行延时切换为初始状态
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(800)
                    leftOption.state = 0
                    optionInfo.state = 0
                    // 判断先选中的选项属于英文列还是中文列
                    if (englishOptions.contains(leftOption)) {
                        englishAdapter?.notifyItemChanged(englishOptions.indexOf(leftOption))
                        chineseAdapter?.notifyItemChanged(chineseOptions.indexOf(optionInfo))
                    } else {
                        englishAdapter?.notifyItemChanged(englishOptions.indexOf(optionInfo))
                        chineseAdapter?.notifyItemChanged(chineseOptions.indexOf(leftOption))
                    }
                }
            }
        }
    }

    /**
     * 提交答案
     * */
    private fun submitSpokenAnswer() {
        // The answer is sent as JSON built from the question's partId and sort, with answer fixed
        // at 1.
        lifecycleScope.launch(Dispatchers.Main) {
            val map = HashMap<String, Any>()
            map["id"] = questionInfo.partId
            map["sort"] = questionInfo.sort
            map["answer"] = 1// 此题型只要完成就是1
            viewModel.submitAnswer(JsonConverter.toJson(map))
            // Disabling the button blocks repeat taps and is also the signal checked after the
            // one-second delay below.
            viewBinding.tvContinue.setClickable(false)
            // Moves on after one second whether or not submitResult has arrived, unless a submit
            // error has re-enabled the continue button. The hasFinished
            // guard keeps the second call from advancing twice.
            delay(1000)//延时1秒后完成答题
            if (!viewBinding.tvContinue.isClickable) finishAnswer()
        }
    }

    /**
     * 完成口语答题
     * */
    private fun finishAnswer() {
        // Navigation is skipped when the fragment is no longer added, is detached, or its activity
        // is destroyed; the move to the next question happens only when the host is a
        // SpokenAnswerActivity.
        if (isAdded && !isDetached && !requireActivity().isDestroyed && !hasFinished) {
            hasFinished = true
            val activity = activity
            // 判断当前Activity是否是 SpokenAnswerActivity
            if (activity is SpokenAnswerActivity) {
                activity.moveToNext()
            }
        }
    }
}
