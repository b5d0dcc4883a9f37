/*
 * Drives the two-option answer panel and the tappable subtitle of a learning video screen, keeping
 * per-question state in one process-wide singleton. Answer and subtitle strings are split on
 * spaces into word views inside flow layouts. refreshEnAnswer and refreshCnAnswer decide for each
 * side whether those word views or a plain translation text is shown, and use isResultBlur to pick
 * which answer string goes left or right. controlAnswerShow grades a choice, paints the panels,
 * plays a sound, reports through callbacks and sets blurAnswer, after which word taps open a
 * lookup popup instead of answering. The "already set" flags and word-view lists persist across
 * calls, so reset() has to run before the next question, and releaseVideo stops the stored
 * animations when playback ends.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.zalravia.common.databinding.LayoutLearningVideoBinding
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import com.zalravia.common.widget.pop.TimesPopWindow
import com.zalravia.library_model.bean.VideoInfo
import com.zalravia.longvideo.R
import com.zalravia.longvideo.dialog.BuyVipDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.zalravia.common.R as CommonR
import com.zalravia.library_res.R as ResR

/**
 * A Kotlin object, so every flag and list below is a single instance shared by the whole process;
 * any screen using it reads and writes the same answer state.
 */
object LearningViewUtil {

    /**
     * Set inside controlAnswerShow from the direction and isResultBlur: direction 1 sets true,
     * direction 2 sets false, and direction 3 sets the opposite of isResultBlur. The word adapters
     * read it to choose between white and the learning text color.
     */
    private var answerMode : Boolean= false
    /**
     * False until an answer has been shown. While it is false, a tap on an answer word calls the
     * caller's answer callback and a subtitle tap does nothing; once it is true, taps open the
     * word lookup instead.
     */
    private var blurAnswer : Boolean = false

    /**
     * Set by showLeftAnswer and showRightAnswer. The refresh methods skip the matching build
     * callback once a flag is set, so each side's word list is built at most once until reset().
     */
    private var leftAnswerSet : Boolean = false
    private var rightAnswerSet : Boolean = false

    /**
     * Guard the left and right translation text views in refreshCnAnswer so each is written once
     * per question. They belong to a view side, not to a field: in the non-blur branch cnAnswerSet
     * guards the left view while cnanswerBlur is written there.
     */
    private var cnAnswerSet : Boolean = false
    private var cnBlurAnswerSet : Boolean = false

    /**
     * Same per-side guards for refreshEnAnswer. They are separate from the Chinese flags, so
     * whichever refresh method runs second overwrites the texts once; after both have run, the
     * texts stay as last written until reset().
     */
    private var enAnswerTranSet : Boolean = false
    private var enBlurAnswerTranSet : Boolean = false

    /**
     * Kept so releaseVideo can stop the looping shake on the next button; startShakeAnimation
     * replaces the reference each time it runs.
     */
    private var shakeAnimation: YoYo.YoYoString? = null

    /**
     * Time of the last accepted word tap in milliseconds. It is shared by both answer rows and the
     * subtitle, so the 500 ms debounce applies across all three. It starts at 0, so the first tap
     * always passes.
     */
    private var lastTapTime:Long = 0L

    /**
     * Handle of the subtitle row's fade-in from showAnswerChoices, kept so releaseVideo can stop
     * it.
     */
    private var fadeAnimation: YoYo.YoYoString? = null

    /**
     * leftWordViews collects the left option's word views (from showLeftAnswer) and
     * rightWordViews the right option's (from showRightAnswer). Both lists are only emptied by
     * reset().
     */
    private val leftWordViews = arrayListOf<TextView>()
    private val rightWordViews = arrayListOf<TextView>()

    /**
     * 选择选项后的答案展示
     */
    fun controlAnswerShow(
        activity: AppCompatActivity,
        learningBinding: LayoutLearningVideoBinding,
        videoInfo: VideoInfo?
    , direction: Int
    , isResultBlur: Boolean
    , changeResult: (Int) -> Unit
    , submitAnswerResult: (Int) -> Unit
    ){
        AnalyticsTracker.trackEventWithName("app_video_answer_selected","选择答案")
        // Launching on Dispatchers.Main posts the block instead of running it inline, so the panel
        // changes and the blurAnswer flag take effect after this method returns.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            LoadingHelper.release()
            // Both panels stop taking clicks, so a second choice cannot be made. The word adapters
            // also read this non-clickable state when they pick text colors.
            learningBinding.rlLeftAnswer.isClickable = false
            learningBinding.rlRightAnswer.isClickable = false
            learningBinding.ivSwitchLanguage.visibility = View.VISIBLE
            // The show-subtitle control appears only when the subtitle row is hidden, which is the
            // case after showAnswerChoices ran without a subtitle.
            if (learningBinding.rlSubtitle.visibility == View.GONE){
                learningBinding.rlShowSubtitle.visibility = View.VISIBLE
            }
            learningBinding.tvChoiceAnswerTips.visibility = View.GONE

            learningBinding.ivPractice.visibility = View.VISIBLE
            learningBinding.ivAnswerType.visibility = View.INVISIBLE
            // hasAnalysis must be exactly 1. A null videoInfo or any other value hides the
            // analysis button but keeps its space.
            if (videoInfo?.hasAnalysis == 1){
                learningBinding.ivAnalysis.visibility = View.VISIBLE
            }else{
                learningBinding.ivAnalysis.visibility = View.INVISIBLE
            }

            // The code grades the left option as correct when isResultBlur is true. Choosing left
            // (1) then counts as right and choosing right (2) as wrong, and isResultBlur false
            // inverts both. Example: direction 2 with isResultBlur false plays the correct sound,
            // submits 1 and gives the right panel the correct tag and background.
            when (direction) {
                1 -> {
                    //左选项
                    changeResult.invoke(1)
                    if (isResultBlur){
                        //答对了
                        SoundEffectUtil.playCorrectSoundEffect(activity, activity.lifecycleScope)
                        // In the left branch answerMode becomes true whether the choice was right
                        // or wrong; it follows the chosen side, not correctness.
                        setAnswerMode(true)
                        submitAnswerResult.invoke(1)
                        learningBinding.ivLeftAnswerTag.setImageResource(ResR.drawable.icon_answer_correct)
                        learningBinding.rlLeftAnswer.background = ContextCompat.getDrawable(activity,ResR.drawable.learning_answer_correct)
                    }else{
                        //答错了
                        SoundEffectUtil.playMistakeSoundEffect(activity, activity.lifecycleScope)
                        setAnswerMode(true)
                        submitAnswerResult.invoke(0)
                        learningBinding.ivLeftAnswerTag.setImageResource(ResR.drawable.icon_answer_mistake)
                        learningBinding.rlLeftAnswer.background = ContextCompat.getDrawable(activity,ResR.drawable.learning_answer_mistake_bg)
                    }
                }
                2 -> {
                    //右选项
                    changeResult.invoke(2)
                    if (isResultBlur){
                        //答错了
                        SoundEffectUtil.playMistakeSoundEffect(activity, activity.lifecycleScope)
                        // Choosing the right option always sets answerMode false, for a wrong
                        // answer as well as a correct one.
                        setAnswerMode(false)
                        submitAnswerResult.invoke(0)
                        learningBinding.ivRightAnswerTag.setImageResource(ResR.drawable.icon_answer_mistake)
                        learningBinding.rlRightAnswer.background = ContextCompat.getDrawable(activity,ResR.drawable.learning_answer_mistake_bg)
                    }else{
                        //答对了
                        SoundEffectUtil.playCorrectSoundEffect(activity, activity.lifecycleScope)
                        setAnswerMode(false)
                        submitAnswerResult.invoke(1)
                        learningBinding.ivRightAnswerTag.setImageResource(ResR.drawable.icon_answer_correct)
                        learningBinding.rlRightAnswer.background = ContextCompat.getDrawable(activity,ResR.drawable.learning_answer_correct)
                    }
                }
                // Direction 3 reveals both options. It notifies changeResult for both sides,
                // always plays the mistake sound and submits 0, and marks the correct side from
                // isResultBlur the same way as above.
                3 -> {
                    changeResult.invoke(1)
                    changeResult.invoke(2)
                    SoundEffectUtil.playMistakeSoundEffect(activity, activity.lifecycleScope)
                    if (isResultBlur){
                        setAnswerMode(false)
                        submitAnswerResult.invoke(0)
                        learningBinding.ivLeftAnswerTag.setImageResource(ResR.drawable.icon_answer_correct)
                        learningBinding.ivRightAnswerTag.setImageResource(ResR.drawable.icon_answer_mistake)
                        learningBinding.rlLeftAnswer.background = ContextCompat.getDrawable(activity,ResR.drawable.learning_answer_correct)
                        learningBinding.rlRightAnswer.background = ContextCompat.getDrawable(activity,ResR.drawable.learning_answer_mistake_bg)
                    }else{
                        setAnswerMode(true)
                        submitAnswerResult.invoke(0)
                        learningBinding.ivLeftAnswerTag.setImageResource(ResR.drawable.icon_answer_mistake)
                        learningBinding.ivRightAnswerTag.setImageResource(ResR.drawable.icon_answer_correct)
                        learningBinding.rlLeftAnswer.background = ContextCompat.getDrawable(activity,ResR.drawable.learning_answer_mistake_bg)
                        learningBinding.rlRightAnswer.background = ContextCompat.getDrawable(activity,ResR.drawable.learning_answer_correct)
                    }
                }
            }
            // This runs for any direction, including values outside 1 to 3 that change neither
            // panel. From here on, word taps open the lookup popup.
            setBlurAnswer(true)
            //抖动下一跳
            startShakeAnimation(learningBinding)
        }
    }

    /**
     * Recolors only the views collected in leftWordViews and rightWordViews, plus the chosen
     * side's translation text. Subtitle words are never touched, and directions other than 1 or 2
     * do nothing.
     */
    fun highlightWords(
        activity: AppCompatActivity,
        direction: Int,
        learningBinding: LayoutLearningVideoBinding,
        wordToHighLight: String? = null
    ){
        // With no word, only the chosen side's word views and its translation text go back to
        // white; the other side keeps its colors.
        if (wordToHighLight == null || wordToHighLight.isEmpty()){
            when(direction){
                1 -> {
                    leftWordViews.forEach {
                        it.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    }
                    learningBinding.tvChineseLeftAnswer.setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.white
                        )
                    )
                }
                2 -> {
                    rightWordViews.forEach {
                        it.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    }
                    learningBinding.tvChineseRightAnswer.setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.white
                        )
                    )
                }
            }
        }else{
            // With a word, the chosen side's words turn orange when they contain it and white
            // otherwise. On the other side, matching words also turn orange, but non-matching ones
            // keep whatever color they already had.
            when(direction){
                1 -> {
                    leftWordViews.forEach {
                        // Matching is a case-sensitive substring test on the trimmed token. With
                        // "run", a view showing "running," turns orange, but "Run" does not.
                        if (wordToHighLight.isNotEmpty() && it.text.toString().trim().contains(wordToHighLight)){
                            it.setTextColor(ContextCompat.getColor(activity, ResR.color.orange_FFA34F))
                        }else{
                            it.setTextColor(ContextCompat.getColor(activity, R.color.white))
                        }
                    }
                    learningBinding.tvChineseLeftAnswer.setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.white
                        )
                    )
                    rightWordViews.forEach {
                        if (wordToHighLight.isNotEmpty() && it.text.toString().trim().contains(wordToHighLight)){
                            it.setTextColor(ContextCompat.getColor(activity, ResR.color.orange_FFA34F))
                        }
                    }
                }
                2 -> {
                    rightWordViews.forEach {
                        if (wordToHighLight.isNotEmpty() && it.text.toString().trim().contains(wordToHighLight)){
                            it.setTextColor(ContextCompat.getColor(activity, ResR.color.orange_FFA34F))
                        }else{
                            it.setTextColor(ContextCompat.getColor(activity, R.color.white))
                        }
                    }
                    learningBinding.tvChineseRightAnswer.setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.white
                        )
                    )
                    leftWordViews.forEach {
                        if (wordToHighLight.isNotEmpty() && it.text.toString().trim().contains(wordToHighLight)){
                            it.setTextColor(ContextCompat.getColor(activity, ResR.color.orange_FFA34F))
                        }
                    }
                }
            }
        }
    }

    fun showBuyVipDialog(context: Context) {
        // A new full-screen-style dialog is created and shown on each call; no reference to it is
        // kept.
        BuyVipDialog(context, CommonR.style.FullScreenDialogStyle).show()
    }

    /**
     * 设置答案模式
     */
    fun setAnswerMode(isAnswerMode:Boolean){
        this.answerMode = isAnswerMode
    }

    fun setBlurAnswer(isBlurAnswer: Boolean) {
        this.blurAnswer = isBlurAnswer
    }

    /**
     * 启动抖动动画
     */
    private fun startShakeAnimation(learningBinding: LayoutLearningVideoBinding) {
        learningBinding.ivNext.visibility = View.VISIBLE
        // Each shake cycle lasts 5000 ms and repeats without end. It keeps running until
        // releaseVideo stops it; reset() does not.
        shakeAnimation = YoYo.with(Techniques.Shake)
            .duration(5000)
            .repeat(YoYo.INFINITE)
            .playOn(learningBinding.ivNext)
    }

    /**
     * 显示答案选项
     */
    fun showAnswerChoices(learningBinding: LayoutLearningVideoBinding, withSubtitle: Boolean) {
        // Hides the subtitle-opening controls and shows the answer row, whether or not a subtitle
        // is shown.
        learningBinding.clOpenSubtitle.visibility = View.GONE
        learningBinding.rlShowSubtitle.visibility = View.GONE
        learningBinding.llAnswer.visibility = View.VISIBLE
        // 选择提示剩余显示次数
        val tipsTimes = PreferenceHelper.getInt("choice_answer_tips_times", 3)
        if (withSubtitle) {
            if (tipsTimes > 0) {
                if (learningBinding.tvChoiceAnswerTips.visibility == View.VISIBLE) {
                    PreferenceHelper.putInt("choice_answer_tips_times", tipsTimes - 1)
                    // The cast requires the tip's parent to be a RelativeLayout. addRule replaces
                    // any earlier ABOVE rule, so the tip moves above the subtitle row here and
                    // above the answer row in the other branch.
                    val params = learningBinding.tvChoiceAnswerTips.layoutParams as RelativeLayout.LayoutParams
                    params.addRule(RelativeLayout.ABOVE, CommonR.id.rl_subtitle)
                    learningBinding.tvChoiceAnswerTips.layoutParams = params
                }
            } else {
                learningBinding.tvChoiceAnswerTips.visibility = View.GONE
            }
            learningBinding.rlSubtitle.visibility = View.VISIBLE
            // The fade-in lasts 300 ms and plays once; its handle is kept for releaseVideo.
            fadeAnimation = YoYo.with(Techniques.FadeIn)
                .duration(300)
                .repeat(0)
                .playOn(learningBinding.rlSubtitle)
        } else {
            if (tipsTimes > 0) {
                if (learningBinding.tvChoiceAnswerTips.visibility == View.VISIBLE) {
                    PreferenceHelper.putInt("choice_answer_tips_times", tipsTimes - 1)
                    val params = learningBinding.tvChoiceAnswerTips.layoutParams as RelativeLayout.LayoutParams
                    params.addRule(RelativeLayout.ABOVE, CommonR.id.ll_answer)
                    learningBinding.tvChoiceAnswerTips.layoutParams = params
                }
            } else {
                learningBinding.tvChoiceAnswerTips.visibility = View.GONE
            }
            // With the subtitle row hidden, controlAnswerShow will later reveal the show-subtitle
            // control.
            learningBinding.rlSubtitle.visibility = View.GONE
        }
    }

    //根据选项语言刷新左右对应关系
    fun refreshEnAnswer(
        learningBinding: LayoutLearningVideoBinding,
        isResultBlur: Boolean,
        answerType: Int,
        playingVideo: VideoInfo?
        , buildLeftAnswer: (String) -> Unit
        , buildRightAnswer: (String) -> Unit
    ) {
        // When the answer-language setting is 1, refreshCnAnswer owns the panels and this method
        // leaves them untouched.
        if (VideoSettings.answerLanguage == 1) return
        // isResultBlur decides the sides: true puts the plain strings (enAnswerTran, enanswer) on
        // the left and the Blur strings on the right, and false swaps them.
        if (isResultBlur){
            // The translation text views are used only for answer type 1 when both translations
            // are non-empty. A null video makes both empty strings, so it falls through to the
            // word lists.
            if (answerType == 1
                && !TextUtils.isEmpty(playingVideo?.enAnswerTran ?: "")
                && !TextUtils.isEmpty(playingVideo?.enAnswerBlurTran ?: "")
            ) {
                //隐藏答案
                learningBinding.tbLeftAnswerResult.visibility = View.GONE
                learningBinding.tbRightAnswerResult.visibility = View.GONE
                learningBinding.tvChineseLeftAnswer.visibility = View.VISIBLE
                learningBinding.tvChineseRightAnswer.visibility = View.VISIBLE
                // Each side's text is written once per question. A later call with the other
                // isResultBlur value still switches visibility but does not swap the texts until
                // reset().
                if (!enAnswerTranSet){
                    enAnswerTranSet = true
                    learningBinding.tvChineseLeftAnswer.text = playingVideo?.enAnswerTran?:""
                }
                if (!enBlurAnswerTranSet){
                    enBlurAnswerTranSet = true
                    learningBinding.tvChineseRightAnswer.text = playingVideo?.enAnswerBlurTran?:""
                }
                // Returning here skips the build callbacks, so the word lists stay hidden and
                // unbuilt.
                return
            }
            //显示答案
            learningBinding.tbLeftAnswerResult.visibility = View.VISIBLE
            learningBinding.tbRightAnswerResult.visibility = View.VISIBLE

            learningBinding.tvChineseLeftAnswer.visibility = View.GONE
            learningBinding.tvChineseRightAnswer.visibility = View.GONE

            // The build callbacks run only while the side's flag is false. Those flags are set
            // only by showLeftAnswer and showRightAnswer, so a callback that does not reach them
            // runs on every refresh.
            if (!leftAnswerSet){
                // A null video passes an empty string, which showLeftAnswer would split into a
                // single empty word.
                buildLeftAnswer.invoke(playingVideo?.enanswer ?: "")
            }

            if (!rightAnswerSet){
                buildRightAnswer.invoke(playingVideo?.enanswerBlur ?: "")
            }
        }else{
            // Same checks with the sides swapped: the Blur translation and enanswerBlur go on the
            // left.
            if (answerType == 1
                && !TextUtils.isEmpty(playingVideo?.enAnswerTran ?: "")
                && !TextUtils.isEmpty(playingVideo?.enAnswerBlurTran ?: "")
            ) {
                //隐藏答案
                learningBinding.tbLeftAnswerResult.visibility = View.GONE
                learningBinding.tbRightAnswerResult.visibility = View.GONE
                learningBinding.tvChineseLeftAnswer.visibility = View.VISIBLE
                learningBinding.tvChineseRightAnswer.visibility = View.VISIBLE
                if (!enAnswerTranSet){
                    enAnswerTranSet = true
                    learningBinding.tvChineseLeftAnswer.text = playingVideo?.enAnswerBlurTran?:""
                }
                if (!enBlurAnswerTranSet){
                    enBlurAnswerTranSet = true
                    learningBinding.tvChineseRightAnswer.text = playingVideo?.enAnswerTran?:""
                }
                return
            }
            //显示答案
            learningBinding.tbLeftAnswerResult.visibility = View.VISIBLE
            learningBinding.tbRightAnswerResult.visibility = View.VISIBLE

            learningBinding.tvChineseLeftAnswer.visibility = View.GONE
            learningBinding.tvChineseRightAnswer.visibility = View.GONE

            if (!leftAnswerSet){
                buildLeftAnswer.invoke(playingVideo?.enanswerBlur ?: "")
            }

            if (!rightAnswerSet){
                buildRightAnswer.invoke(playingVideo?.enanswer ?: "")
            }
        }
    }

    //根据选项语言刷新左右对应关系
    fun refreshCnAnswer(
        learningBinding: LayoutLearningVideoBinding,
        isResultBlur: Boolean,
        playingVideo: VideoInfo?
        , buildLeftAnswer: (String) -> Unit
        , buildRightAnswer: (String) -> Unit
    ) {
        // Unlike refreshEnAnswer, this method has no answer-type check and no early return. When
        // the language is not 1, or either Chinese string is empty, it builds the English word
        // lists with the same isResultBlur side mapping.
        if (isResultBlur) {
            if (VideoSettings.answerLanguage == 1
                && !TextUtils.isEmpty(playingVideo?.cnanswer ?: "")
                && !TextUtils.isEmpty(playingVideo?.cnanswerBlur ?: "")
            ) {
                //隐藏答案
                learningBinding.tbLeftAnswerResult.visibility = View.GONE
                learningBinding.tbRightAnswerResult.visibility = View.GONE
                learningBinding.tvChineseLeftAnswer.visibility = View.VISIBLE
                learningBinding.tvChineseRightAnswer.visibility = View.VISIBLE
                // Written once per side until reset(), under flags separate from the English ones.
                if (!cnAnswerSet){
                    cnAnswerSet = true
                    learningBinding.tvChineseLeftAnswer.text = playingVideo?.cnanswer?:""
                }
                if (!cnBlurAnswerSet){
                    cnBlurAnswerSet = true
                    learningBinding.tvChineseRightAnswer.text = playingVideo?.cnanswerBlur?:""
                }
                return
            }
            //显示答案
            learningBinding.tbLeftAnswerResult.visibility = View.VISIBLE
            learningBinding.tbRightAnswerResult.visibility = View.VISIBLE

            learningBinding.tvChineseLeftAnswer.visibility = View.GONE
            learningBinding.tvChineseRightAnswer.visibility = View.GONE

            if (!leftAnswerSet){
                buildLeftAnswer.invoke(playingVideo?.enanswer ?: "")
            }

            if (!rightAnswerSet){
                buildRightAnswer.invoke(playingVideo?.enanswerBlur ?: "")
            }
        }else{
            // Mirror of the branch above: cnanswerBlur goes to the left text view and enanswerBlur
            // to the left word list.
            if (VideoSettings.answerLanguage == 1
                && !TextUtils.isEmpty(playingVideo?.cnanswer ?: "")
                && !TextUtils.isEmpty(playingVideo?.cnanswerBlur ?: "")
            ) {
                //隐藏答案
                learningBinding.tbLeftAnswerResult.visibility = View.GONE
                learningBinding.tbRightAnswerResult.visibility = View.GONE
                learningBinding.tvChineseLeftAnswer.visibility = View.VISIBLE
                learningBinding.tvChineseRightAnswer.visibility = View.VISIBLE
                if (!cnAnswerSet){
                    cnAnswerSet = true
                    learningBinding.tvChineseLeftAnswer.text = playingVideo?.cnanswerBlur?:""
                }
                if (!cnBlurAnswerSet){
                    cnBlurAnswerSet = true
                    learningBinding.tvChineseRightAnswer.text = playingVideo?.cnanswer?:""
                }
                return
            }
            //显示答案
            learningBinding.tbLeftAnswerResult.visibility = View.VISIBLE
            learningBinding.tbRightAnswerResult.visibility = View.VISIBLE

            learningBinding.tvChineseLeftAnswer.visibility = View.GONE
            learningBinding.tvChineseRightAnswer.visibility = View.GONE

            if (!leftAnswerSet){
                buildLeftAnswer.invoke(playingVideo?.enanswerBlur ?: "")
            }

            if (!rightAnswerSet){
                buildRightAnswer.invoke(playingVideo?.enanswer ?: "")
            }
        }
    }

    /**
     * Splits on single spaces, so two spaces in a row produce an empty word view, and an empty
     * answer produces one empty view.
     */
    fun showRightAnswer(
        activity: AppCompatActivity,
        learningBinding: LayoutLearningVideoBinding,
        answer: String,
        controlAnswerShow: () -> Unit
    ){
        rightAnswerSet = true
        val split = answer.split(" ".toRegex()).toTypedArray()
        // TagAdapter receives the token array; getView builds one text view per token as the flow
        // layout lays them out.
        learningBinding.tbRightAnswerResult.setAdapter(object : TagAdapter<String?>(split) {
            override fun getView(parent: FlowLayout, position: Int, t: String?): View {
                // The view is inflated with no parent, so the layout params from the XML are
                // dropped; the wrap-content, centered params with a 4 dp left margin set below are
                // what the flow layout uses.
                val inflate =
                    LayoutInflater.from(activity).inflate(CommonR.layout.item_answer_word, null)
                        .findViewById<View>(CommonR.id.tv_answer_word) as AppCompatTextView
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.CENTER
                layoutParams.setMargins(DimenUtil.dp2px(4), 0, 0, 0)
                inflate.layoutParams = layoutParams
                // Words are white only when the panel is no longer clickable (an answer was shown)
                // and answerMode is false. The left adapter requires answerMode true instead, so
                // after an answer exactly one side's newly built words start white, and views
                // built before an answer use video_learning_text.
                if (!learningBinding.rlRightAnswer.isClickable && !isAnswerMode() ){
                    inflate.setTextColor(
                        ContextCompat.getColor(
                            parent.context,
                            R.color.white
                        )
                    )
                }else{
                    inflate.setTextColor(
                        ContextCompat.getColor(
                            parent.context,
                            R.color.video_learning_text
                        )
                    )
                }
                inflate.text = t
                // A view is appended on every getView call. Calling this again before reset()
                // leaves the earlier adapter's views in the list, and highlightWords recolors all
                // of them.
                rightWordViews.add(inflate)
                return inflate
            }
        })
        // Before an answer is shown, a tap on any word counts as choosing this option through the
        // callback. Afterwards taps are debounced: with taps at 1000, 1300 and 1600 ms, the second
        // is ignored (300 ≤ 500) and does not move lastTapTime, so the third passes (600 > 500).
        // The listener returns false in every case.
        learningBinding.tbRightAnswerResult.setOnTagClickListener { view, position, _ ->
            if (!blurAnswer){
                controlAnswerShow.invoke()
            }else if ((System.currentTimeMillis() - lastTapTime) > 500){
                lastTapTime = System.currentTimeMillis()
                // The tapped word keeps the yellow background; nothing in this object clears it.
                view.setBackgroundResource(R.drawable.yellow_bg)
                // split[position] is the raw token, punctuation included; onWordClick strips it
                // before the lookup.
                onWordClick(activity, split[position], view)
            }
            false
        }
    }

    /**
     * 显示第一个答案
     */
    fun showLeftAnswer(
        activity: AppCompatActivity,
        learningBinding: LayoutLearningVideoBinding,
        answer: String,
        controlAnswerShow: () -> Unit
    ){
        // Marks the left list as built, so the refresh methods stop invoking their left build
        // callback until reset().
        leftAnswerSet = true
        val split = answer.split(" ".toRegex()).toTypedArray()
        learningBinding.tbLeftAnswerResult.setAdapter(object : TagAdapter<String?>(split) {
            override fun getView(parent: FlowLayout, position: Int, t: String?): View {
                val inflate =
                    LayoutInflater.from(activity).inflate(CommonR.layout.item_answer_word, null)
                        .findViewById<View>(CommonR.id.tv_answer_word) as AppCompatTextView
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.CENTER
                layoutParams.setMargins(DimenUtil.dp2px(4), 0, 0, 0)
                inflate.layoutParams = layoutParams
                // Mirror of the right side's rule, but with answerMode true: after an answer, left
                // words start white only when answerMode is true.
                if (!learningBinding.rlLeftAnswer.isClickable && isAnswerMode() ){
                    inflate.setTextColor(
                        ContextCompat.getColor(
                            parent.context,
                            R.color.white
                        )
                    )
                }else{
                    inflate.setTextColor(
                        ContextCompat.getColor(
                            parent.context,
                            R.color.video_learning_text
                        )
                    )
                }

                inflate.text  = t
                leftWordViews.add(inflate)
                return inflate
            }
        })
        // Same rule as the right row. Because lastTapTime is shared, a tap here within 500 ms of a
        // right-row or subtitle tap is ignored.
        learningBinding.tbLeftAnswerResult.setOnTagClickListener { view, position, _ ->
            if (!blurAnswer){
                controlAnswerShow.invoke()
            }else if ((System.currentTimeMillis() - lastTapTime) > 500){
                lastTapTime = System.currentTimeMillis()
                view.setBackgroundResource(R.drawable.yellow_bg)
                onWordClick(activity, split[position], view)
            }
            false
        }
    }

    /**
     * 显示字幕
     */
    fun showSubtitle(activity: AppCompatActivity
                 , learningBinding: LayoutLearningVideoBinding
                 , subtitle: String,
                 highlightWord: String? = null
    ) {
        // An empty subtitle returns before the adapter is replaced, so the previous subtitle's
        // words stay on screen.
        if (TextUtils.isEmpty(subtitle)) return
        val split = subtitle.split(" ".toRegex()).toTypedArray()
        learningBinding.tbSubtitle.setAdapter(object : TagAdapter<String?>(split) {
            override fun getView(parent: FlowLayout, position: Int, t: String?): View {
                val inflate =
                    LayoutInflater.from(activity).inflate(CommonR.layout.item_subtitle_word, null)
                        .findViewById<View>(CommonR.id.tv_subtitle_word) as AppCompatTextView
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.CENTER
                layoutParams.setMargins(DimenUtil.dp2px(4), 0, 0, 0)
                inflate.layoutParams = layoutParams
                // Uses the same case-sensitive substring match as highlightWords, with black for
                // the other words. These views are not collected, so highlightWords never recolors
                // them.
                if (!highlightWord.isNullOrEmpty() && t.toString().trim().contains(highlightWord)) {
                    inflate.setTextColor(ContextCompat.getColor(parent.context, ResR.color.orange_FFA34F))
                } else {
                    inflate.setTextColor(ContextCompat.getColor(parent.context, R.color.black))
                }
                inflate.text = t
                return inflate
            }
        })
        // Subtitle taps only look words up, and only after an answer has been shown and outside
        // the shared 500 ms window; before that a tap does nothing.
        learningBinding.tbSubtitle.setOnTagClickListener { view, position, _ ->
            if (blurAnswer && (System.currentTimeMillis() - lastTapTime) > 500) {
                lastTapTime = System.currentTimeMillis()
                view.setBackgroundResource(R.drawable.yellow_bg)
                onWordClick(activity, split[position], view)
            }
            false
        }
    }


    fun isAnswerMode(): Boolean {
        return answerMode
    }

    /**
     * Clears only the per-question flags and word-view lists. lastTapTime, the stored animations
     * and any text already in the views are left as they are; releaseVideo is what stops the
     * animations.
     */
    fun reset(){
        this.answerMode = false
        this.blurAnswer = false
        this.leftAnswerSet = false
        this.rightAnswerSet = false
        this.cnAnswerSet = false
        this.cnBlurAnswerSet = false
        this.enAnswerTranSet = false
        this.enBlurAnswerTranSet = false

        this.leftWordViews.clear()
        this.rightWordViews.clear()
    }

    /**
     * 释放视频
     */
    fun releaseVideo(
        videoPlayer: StandardGSYVideoPlayer,
        ivShotVideo: AppCompatImageView,
    ) {
        // Pending tasks, the loading indicator and both animations are cleared before the player
        // itself is released.
        TaskRegistry.clear()
        LoadingHelper.release()
        // Each animation is stopped only if it is running, and its handle is then dropped, so a
        // second release finds null and skips it.
        fadeAnimation?.let { animation ->
            if (animation.isRunning) {
                animation.stop()
            }
        }
        fadeAnimation = null
        shakeAnimation?.let { animation ->
            if (animation.isRunning) {
                animation.stop()
            }
        }
        shakeAnimation = null
        // A snapshot of the current frame is requested before release() and shown in ivShotVideo
        // when the callback delivers it. Any exception is swallowed, so the release below still
        // runs.
        try {
            // 显示视频截图
            videoPlayer.taskShotPic { bitmap: Bitmap? ->
                ivShotVideo.setImageBitmap(bitmap)
                ivShotVideo.setVisibility(View.VISIBLE)
            }
        } catch (e: Exception) {
        }
        videoPlayer.release()
        videoPlayer.setVideoAllCallBack(null)
    }

    /**
     * Builds a new TimesPopWindow from the context on each call and shows it; no reference is kept
     * here.
     */
    fun showTimesPop(view: View, context: Context, showArrow: Boolean = false) {
        // The popup attaches over the activity's content, by the view that was tapped.
        TimesPopWindow(context).show()
    }

    /**
     * A token made only of ASCII letters goes to the popup unchanged. Otherwise each character
     * that is neither an ASCII letter nor an apostrophe is dropped: "don't," becomes "don't",
     * "café" becomes "caf", and "42" or a Chinese word becomes an empty string, which is still
     * passed to the popup.
     */
    fun onWordClick(mActivity: AppCompatActivity, split: String, click: View) {
        AnalyticsTracker.trackEventWithName("app_video_answer_word_selected","点击单词")
        if (Regex(pattern = "[a-zA-Z]+").matches(split)){
            WordPopWindowManager.show(mActivity, click, split)
        }else{
            // 只保留字母和撇号
            val charArray = split.toCharArray()
            var returnWord = ""
            for (c in charArray) {
                if (Regex(pattern = "[a-zA-Z]+").matches(c.toString())){
                    returnWord = returnWord.plus(c)
                }else if (c.toString() == "'"){
                    returnWord = returnWord.plus(c)
                }
            }
            WordPopWindowManager.show(mActivity, click, returnWord)
        }
    }
}
