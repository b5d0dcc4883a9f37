/*
 * Starts a review of one spoken-practice part. Tapping the start button sends the part id as JSON
 * to the view model, and its questionList LiveData brings the question set back to the observer
 * here. The observer cuts the list so that it begins at the entry whose sort equals the returned
 * questionSort. It then passes that list as JSON, with the part id, to SpokenAnswerActivity and
 * closes this screen.
 */
package com.zalravia.longvideo.ui.spoken.review.start

import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.BaseActivity
import com.zalravia.library_model.bean.SpokenQuestionInfo
import com.zalravia.longvideo.databinding.ActivitySpokenReviewStartBinding
import com.zalravia.longvideo.ui.spoken.answer.SpokenAnswerActivity

import unnamed.JsonConverter
import unnamed.clickNoRepeat
import unnamed.getIntExtra
import unnamed.showToast
import unnamed.toJson

@Route(path = "/longVideo/spokenReview")
class SpokenReviewStartActivity : BaseActivity<ActivitySpokenReviewStartBinding, SpokenReviewStartViewModel>() {

    /**
     * Stays -1 until initData reads the "partId" extra, and is sent as "id" in the question
     * request.
     */
    private var partId = -1

    override fun createViewBinding(): ActivitySpokenReviewStartBinding {
        return ActivitySpokenReviewStartBinding.inflate(layoutInflater)
    }

    override fun setViewModelClass(): Class<SpokenReviewStartViewModel> {
        return SpokenReviewStartViewModel::class.java
    }
    override fun initData() {
        partId = intent.getIntExtra("partId")
    }

    override fun initView() {
        viewBinding.ivBack.clickNoRepeat(1000, false) {
            finish()
        }

        viewBinding.tvStartReview.clickNoRepeat(1000, false) {
            startReview()
        }
    }

    fun startReview() {
        showLoading()
        val reqMap = HashMap<String, Any>()
        reqMap["id"] = partId
        viewModel.loadQuestions(JsonConverter.toJson(reqMap))
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.questionList.observe(this) {
            val list = it.list
            // A null or empty list dismisses the loading dialog, shows a toast and skips
            // navigation.
            if (list.isNullOrEmpty()) {
                dismissLoading()
                showToast("题目数据异常")
                return@observe
            }
            val subList  = subList(it.questionSort, list)
            dismissLoading()
            if(subList.isNotEmpty()){
                val intent = Intent(this, SpokenAnswerActivity::class.java)
                intent.putExtra("partId",partId)
                intent.putExtra("questions_info",subList.toJson())
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Starts the list at the last item whose sort matches. For example, sorts [1,2,3] with sort 2
     * give index 1 and return the items with sorts 2 and 3. With no match, the whole list is
     * returned, and the result is a view backed by the same list.
     */
    fun subList(sort: Int, list: ArrayList<SpokenQuestionInfo>): List<SpokenQuestionInfo> {
        // 找到 sort 对应的索引
        val startIndex = list.findLast { it.sort == sort }?.let { list.indexOf(it) } ?: return list

        // 截取从 startIndex 到结束的部分
        return list.subList(startIndex, list.size)
    }

}
