/*
 * Shows a learning or review report for one part. The part id from the intent is sent as a JSON
 * request, and the view model's reportInfo LiveData then drives the whole layout. A report of type
 * 0 fills collected words and key sentences parsed from one JSON string. Any other type hides
 * those sections and merges sentences parsed from several JSON strings into a review list. An
 * error from emptyPageLiveData shows an overlay whose action repeats the request, and the next
 * successful report hides that overlay again.
 */
package com.zalravia.longvideo.ui.spoken.report

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalravia.common.base.BaseActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.SpokenSentenceInfo
import com.zalravia.longvideo.adapter.SpokenReportSentenceAdapter
import com.zalravia.longvideo.adapter.SpokenReportWordAdapter
import com.zalravia.longvideo.adapter.SpokenReviewSentenceAdapter
import com.zalravia.longvideo.databinding.ActivitySpokenReportBinding
import unnamed.EventTracker
import com.google.gson.Gson
import unnamed.JsonConverter
import com.google.gson.reflect.TypeToken
import unnamed.buildSpannableString
import unnamed.intExtra
import unnamed.setClickListener

/**
 * 学习反馈/复习反馈页面
 */
class SpokenReportActivity : BaseActivity<ActivitySpokenReportBinding, SpokenReportViewModel>() {

    var partId: Int = -1
    /**
     * Holds the sentences parsed from every JSON string of a review report, in the order of
     * keySentences, and backs the review adapter.
     */
    var allSentences = ArrayList<SpokenSentenceInfo>()

    override fun initData() {
        // This must run before loadReport so the request carries the part id rather than the
        // initial -1.
        partId = intent.intExtra("partId")
        loadReport()
    }

    override fun initView() {
        viewBinding.ivBack.setClickListener(1000, false) {
            finish()
        }
    }

    override fun initListener() {
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.reportInfo.observe(this) { info ->
            EventTracker.track("refresh_spoken_list", "刷新口语单元列表")
            // 加载报告内容
            if (info.type == 0) {
                // 学习反馈
                viewBinding.tvReportTitle.text = "学习报告"

                // A null list and an empty list both show the empty view in place of the word
                // list.
                if (info.collectedWords.isNullOrEmpty()) {
                    viewBinding.rvReportWords.visibility = View.GONE
                    viewBinding.emptyWords.showEmptyType(QMUIEmptyViewCustom.TYPE_EMPTY)
                    viewBinding.emptyWords.setDetailText("你没有收藏单词哦~")
                    viewBinding.emptyWords.visibility = View.VISIBLE
                } else {
                    viewBinding.rvReportWords.layoutManager = LinearLayoutManager(this)
                    viewBinding.rvReportWords.adapter = SpokenReportWordAdapter(this, info.collectedWords!!)
                    viewBinding.rvReportWords.visibility = View.VISIBLE
                    viewBinding.emptyWords.visibility = View.GONE
                }

                // 重点句子以 JSON 字符串形式返回
                val type = object : TypeToken<List<SpokenSentenceInfo>>() {}.type
                // keySentence is JSON array text; the TypeToken keeps the element type, which a
                // plain List class would lose to erasure at runtime.
                val keySentences : List<SpokenSentenceInfo> = Gson().fromJson(info.keySentence, type)
                viewBinding.rvReportSentences.layoutManager = LinearLayoutManager(this)
                viewBinding.rvReportSentences.adapter = SpokenReportSentenceAdapter(this, keySentences)
            } else {
                // 复习反馈
                viewBinding.tvReportTitle.text = "复习报告"
                viewBinding.tvSentenceTitle.visibility = View.GONE
                viewBinding.cvReportSentences.visibility = View.GONE
                viewBinding.tvCollectedWords.visibility = View.GONE
                viewBinding.rvReportWords.visibility = View.GONE

                viewBinding.rvReportReviewSentences.visibility = View.VISIBLE
                viewBinding.tvReviewSentenceTitle.visibility = View.VISIBLE

                // Each element is its own JSON array string, for example two strings holding 3 and
                // 2 sentences give 5 entries. A null or empty list leaves the review list without
                // an adapter.
                val keySentences = info.keySentences
                if (!keySentences.isNullOrEmpty()) {
                    for (sentence in keySentences) {
                        val type = object : TypeToken<List<SpokenSentenceInfo>>() {}.type
                        val sentences : List<SpokenSentenceInfo> = Gson().fromJson(sentence, type)
                        allSentences.addAll(sentences)
                    }
                    viewBinding.rvReportReviewSentences.layoutManager = LinearLayoutManager(this)
                    viewBinding.rvReportReviewSentences.adapter = SpokenReviewSentenceAdapter(this, allSentences)
                }
            }
            // Shows the minutes followed by a " min" suffix with setTextSize(0.5f) applied, for
            // example studyTime 25 gives "25 min".
            viewBinding.tvStudyDuration.buildSpannableString {
                addText(info.studyTime.toString())
                addText(" min") {
                    setTextSize(0.5f)
                }
            }
            viewBinding.rate.progress = info.rate.toFloat()
            // toInt truncates toward zero, so a rate of 87.9 shows "87%" while the progress keeps
            // 87.9.
            viewBinding.rate.text = "${info.rate.toDouble().toInt()}%"

            // A successful report hides the overlay that the error page may have shown.
            viewBinding.emptySpokenReport.visibility = View.GONE
        }

        viewModel.emptyPageLiveData.observe(this) {
            // The action reruns loadReport with the same partId.
            viewBinding.emptySpokenReport.showEmptyWithActionAndText(it.pageType, it.errorStr) {
                loadReport()
            }
            viewBinding.emptySpokenReport.visibility = View.VISIBLE
        }
    }

    /**
     * Wraps partId under the key "id" and passes the JSON text to the view model; both initData
     * and the error overlay call this.
     */
    fun loadReport() {
        val requestMap = HashMap<String, Any>()
        requestMap["id"] = partId
        val data = JsonConverter.toJson(requestMap)
        viewModel.loadReport(data)
    }

    override fun createViewBinding() = ActivitySpokenReportBinding.inflate(layoutInflater)

    override fun setViewModelClass() = SpokenReportViewModel::class.java
}
