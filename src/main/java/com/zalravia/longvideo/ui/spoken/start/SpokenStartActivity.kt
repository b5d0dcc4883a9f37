/*
 * Shows the start screen for one spoken-practice part and hands its questions to the answer
 * screen. initData reads partId and requests the part; the part observer fills the word and
 * sentence counts, parses the key-sentence JSON into a preview list and hides the empty view.
 * Tapping start shows loading and requests questions; the question observer trims the list with
 * sublistFromSort, passes it as JSON with partId to SpokenAnswerActivity and finishes. Errors
 * arrive on emptyPageLiveData and are split by tag.
 */
package com.zalravia.longvideo.ui.spoken.start

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalravia.common.base.BaseActivity
import com.zalravia.library_model.bean.SpokenQuestionInfo
import com.zalravia.library_model.bean.SpokenSentenceInfo
import com.zalravia.longvideo.adapter.SpokenPreviewSentenceAdapter
import com.zalravia.longvideo.databinding.ActivitySpokenStartBinding
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity

import unnamed.JsonConverter
import unnamed.JsonUtils
import unnamed.ToastUtils
import unnamed.buildSpannableString
import unnamed.getIntExtra
import unnamed.setClickListener
import unnamed.setStatusBarLightMode
import unnamed.setStatusBarPadding

@Route(path = "/longVideo/spokenStart")
class SpokenStartActivity : BaseActivity<ActivitySpokenStartBinding, SpokenStartViewModel>() {

    /**
     * Stays -1 until initData reads the intent extra; both request bodies and the answer screen
     * receive this value.
     */
    var partId: Int = -1

    override fun setViewModelClass(): Class<SpokenStartViewModel> {
        return SpokenStartViewModel::class.java
    }

    override fun createViewBinding(): ActivitySpokenStartBinding {
        return ActivitySpokenStartBinding.inflate(layoutInflater)
    }

    override fun initListener() {

    }

    override fun initData() {
        partId = intent.getIntExtra("partId")
        loadPart()
    }

    override fun initView() {
        setStatusBarPadding()
        setStatusBarLightMode()
        // The loading shown here is dismissed by the question observer or by the question-failure
        // branch of the error observer.
        viewBinding.tvSpokenStart.setClickListener(1000, false) {
            showLoading(this)
            loadQuestions()
        }
        viewBinding.ivBack.setClickListener(1000, false) {
            finish()
        }
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.partLiveData.observe(this) {
            // Each count is followed by a grey unit at 0.6 of the text size, for example 120 then
            // a smaller grey 个.
            viewBinding.tvPartWords.buildSpannableString {
                addText("${it.videoPart.wordCount}")
                addText("个") {
                    setTextSize(0.6f)
                    setColor(ContextCompat.getColor(this@SpokenStartActivity, com.zalravia.library_res.R.color.grey_9A))
                }
            }
            viewBinding.tvPartSentences.buildSpannableString {
                addText("${it.videoPart.sentenceCount}")
                addText("句") {
                    setTextSize(0.6f)
                    setColor(ContextCompat.getColor(this@SpokenStartActivity, com.zalravia.library_res.R.color.grey_9A))
                }
            }
            // keySentence is a JSON array string; the TypeToken keeps the List element type so
            // Gson builds SpokenSentenceInfo objects instead of maps.
            val type = object : TypeToken<List<SpokenSentenceInfo>>() {}.type
            val gson = Gson()
            val sentenceList = gson.fromJson<List<SpokenSentenceInfo>>(it.videoPart.keySentence, type)
            viewBinding.rvPartSentences.layoutManager = LinearLayoutManager(this)
            viewBinding.rvPartSentences.adapter = SpokenPreviewSentenceAdapter(this, sentenceList)
            // Hides an empty page left by an earlier failed load once a retry succeeds.
            viewBinding.emptySpokenStart.visibility = View.GONE
        }
        viewModel.questionListLiveData.observe(this) {
            val list = it.list
            // A null or empty list ends loading with a toast and stays on this screen.
            if (list.isNullOrEmpty()) {
                dismissLoading()
                ToastUtils.show("题目数据异常")
                return@observe
            }
            // Example: sorts 1,2,3,4 with questionSort 3 give questions 3 and 4; a questionSort
            // matching none passes all four.
            val filterList = sublistFromSort(it.questionSort, list)
            dismissLoading()
            if (filterList.isNotEmpty()) {
                val intent = Intent(this, SpokenAnswerActivity::class.java)
                intent.putExtra("partId", partId)
                intent.putExtra("questions_info", JsonUtils.toJson(filterList))
                startActivity(intent)
                finish()
            }
        }
        viewModel.emptyPageLiveData.observe(this) {
            // This is the tag the ViewModel sets on question failure, which only toasts and keeps
            // the preview; any other error, such as a failed part load, shows the empty page whose
            // action retries loadPart.
            if (it.tag == "获取口语题目失败") {
                dismissLoading()
                ToastUtils.show(it.errorStr)
            } else {
                viewBinding.emptySpokenStart.showEmptyWithActionAndText(it.pageType, it.errorStr, {
                    loadPart()
                })
                viewBinding.emptySpokenStart.visibility = View.VISIBLE
            }

        }
    }

    fun loadPart() {
        // Both requests send the same body, a JSON object with "id" set to partId.
        viewModel.fetchPart(JsonConverter.toJson(hashMapOf<String, Any>("id" to partId)))
    }

    fun loadQuestions() {
        viewModel.fetchQuestions(JsonConverter.toJson(hashMapOf<String, Any>("id" to partId)))
    }

    // 从最后一个 sort 等于 questionSort 的题目开始截取到列表末尾
    fun sublistFromSort(questionSort: Int, questionList: ArrayList<SpokenQuestionInfo>): List<SpokenQuestionInfo> {
        val startItem = questionList.findLast { it.sort == questionSort }
        return if (startItem != null) {
            val startIndex = questionList.indexOf(startItem)
            // subList returns a view backed by questionList, not a copy.
            questionList.subList(startIndex, questionList.size)
        } else {
            // 没找到匹配项时返回整个列表
            questionList
        }
    }

}
