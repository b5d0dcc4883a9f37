/*
 * Shows one multiple-choice question and reports its score to the host activity once an option is
 * tapped. newInstance puts the question index into the arguments; initView reads it back and
 * fetches the activity-scoped view model; initData, which needs that lateinit view model, fills
 * the views from the section at that index.
 */
package com.zalravia.fanzhuan.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.zalravia.common.base.CommonFragment
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.ui.activity.CustomizationForTestActivity
import com.zalravia.fanzhuan.util.PlayerInstance
import com.zalravia.fanzhuan.viewmodel.CustomizationForTestActViewModel
import com.zalravia.library_model.bean.OptionBean

/**
 * 选择题：听音频或读句子后选出正确的选项；选对得本题的分数（100 分按题数平分），选错不得分
 */
class TestSelectFragment : CommonFragment() {

    companion object {
        fun newInstance(questionNum: Int): TestSelectFragment = TestSelectFragment().apply {
            // The key belongs to TestReadFragment, so both fragments store the index under the
            // same name.
            arguments = Bundle().apply { putInt(TestReadFragment.questionNumKey, questionNum) }
        }
    }

    private lateinit var viewModel: CustomizationForTestActViewModel
    private var player: PlayerInstance? = null
    private var questionNum = 0

    override fun getLayoutId(): Int = R.layout.flip_fragment_test_select

    override fun initView(root: View) {
        // Scoped to the activity, so this fragment sees the same test data as the activity and its
        // other fragments.
        viewModel = ViewModelProvider(mActivity)[CustomizationForTestActViewModel::class.java]
        questionNum = arguments?.getInt(TestReadFragment.questionNumKey) ?: 0
        player = PlayerInstance.create(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Returns without filling any view when the test data is not loaded yet or the index is
        // out of range.
        val sections = viewModel.customTestLiveData.value?.sectionValue ?: return
        val section = sections.getOrNull(questionNum) ?: return
        // Any type other than the audio one is treated as a text question.
        val withAudio = section.questionType == viewModel.selectWithAudioType
        val question = if (withAudio) section.select_with_audio?.question else section.select_with_character?.question
        val options: List<OptionBean?> = (if (withAudio) section.select_with_audio?.options else section.select_with_character?.options) ?: emptyList()
        // A text question shows its prompt and its sentence on two lines, and a missing part is
        // left blank.
        requireView().findViewById<TextView>(R.id.tv_question).text =
            if (withAudio) question else "${question ?: ""}\n${section.select_with_character?.sentence ?: ""}"
        val play = requireView().findViewById<ImageView>(R.id.iv_play_yuanyin)
        play.visibility = if (withAudio) View.VISIBLE else View.GONE
        play.setOnClickListener { player?.playUrl(section.select_with_audio?.audio ?: "", null) }
        val list = requireView().findViewById<ListView>(R.id.lv_options)
        list.adapter = ArrayAdapter(mActivity, R.layout.flip_simple_list_item, options.map { it?.sentence ?: "" })
        // Uses integer division: with 3 questions a right answer scores 100 / 3 = 33, and a wrong
        // or missing option scores 0. sections is non-empty here, since the section lookup
        // succeeded.
        list.setOnItemClickListener { _, _, position, _ ->
            val score = if (options.getOrNull(position)?.isRight == true) 100 / sections.size else 0
            (mActivity as? CustomizationForTestActivity)?.finishWithResult(score, questionNum, sections.size)
        }
    }
}
