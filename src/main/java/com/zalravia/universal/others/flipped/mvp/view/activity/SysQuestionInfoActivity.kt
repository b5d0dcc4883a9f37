/*
 * Shows one question and its replies, identified by recordId, and lets the user reply, like and
 * delete. Loading, replying and liking go through QuestionCommentPresenter, which calls back
 * showQuestionList, showPraised, showMoreQuestions, showBarInfo or onError. The question is drawn
 * into a header view made once and reused. Replies fill the adapter. Deleting calls the server
 * directly and posts EventRefreQuestionListAct so list screens refresh.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.SysQuestionInfoAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.SysQuestionBarInfo
import com.zalravia.universal.others.flipped.bean.SysQuestionListBean
import com.zalravia.universal.others.flipped.bean.eventbus.EventRefreQuestionListAct
import okhttp3.ResponseBody
import retrofit2.Call
import unnamed.ApiConfig
import unnamed.ApiRequestHelper
import unnamed.EventBusHelper
import unnamed.FeedbackActions
import unnamed.GlideUtils
import unnamed.IntentExtras
import unnamed.QuestionCommentPresenter
import unnamed.QuestionListView
import unnamed.ResponseCallback
import unnamed.TimeFormatter

/**
 * A system-course question or check-in with its replies (route /go/askDetail, opened with the record id under
 * recordId): the user replies, likes the question and deletes what they posted.
 */
@Route(path = "/go/askDetail")
class SysQuestionInfoActivity : BaseMvpActivity<FeedbackActions, QuestionListView, QuestionCommentPresenter>(), QuestionListView {
    /**
     * Read from the intent in initViews; every request body is built from it through params().
     */
    private var recordId = ""
    /**
     * The question last shown, kept so showPraised can update its like state and count.
     */
    private var question: SysQuestionListBean? = null
    private val adapter = SysQuestionInfoAdapter(R.layout.flip_act_sys_question_info_rcv_item, arrayListOf())
    /**
     * Inflated on the first showQuestionList and reused by later reloads.
     */
    private var head: View? = null

    override fun getLayoutId() = R.layout.activity_sys_question_info

    override fun getPageName() = "系统学-答疑详情"

    override fun createPresenter() = QuestionCommentPresenter()

    override fun createModel(): FeedbackActions = object : FeedbackActions {}

    override fun createView(): QuestionListView = this

    override fun initViews(savedInstanceState: Bundle?) {
        recordId = IntentExtras.getStringExtra(intent, IntentExtras.getRecordIdKey())
        findViewById<TextView>(R.id.tv_topbar_title).text = "答疑详情"
        findViewById<View>(R.id.iv_topbar_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rcvList).layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(findViewById(R.id.rcvList))
        // Only taps on tv_delete act; a reply with a null id sends an empty string.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_delete) delete(adapter.data[position].id ?: "")
        }
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener {
            // The spinner is turned off at once; the reload itself shows no progress.
            findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false
            loadData()
        }
        findViewById<View>(R.id.tv_send_reply_).setOnClickListener { sendReply() }
    }

    override fun loadData() {
        presenter?.fetchQuestionInfo(params())
    }

    /**
     * Builds a new object each call, so the text sendReply adds never reaches other requests.
     */
    private fun params() = JSONObject().apply { put("recordId", recordId) }

    /** A reply to the question, with the text typed; an empty one is not sent. */
    private fun sendReply() {
        // Text is trimmed first, so a whitespace-only reply counts as empty.
        val text = findViewById<TextView>(R.id.tv_reply).text.toString().trim()
        if (text.isEmpty()) {
            showToast("请输入回复内容")
            return
        }
        // The reply goes through uploadAudio with null as its first argument and the text in the
        // body.
        presenter?.uploadAudio(null, params().apply { put("text", text) })
    }

    private fun delete(id: String) {
        ApiRequestHelper.requestJson(ApiConfig.instance.recordDeleteUrl, JSONObject().apply { put("recordId", id) }, false, this, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>?, json: String) {
                // The refresh event is posted for any successful delete.
                EventBusHelper.getDefault().post(EventRefreQuestionListAct(true))
                // Deleting the question itself closes the screen; deleting a reply removes its
                // row, and an id not found (index -1) changes nothing.
                if (id == recordId) finish() else adapter.data.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let { adapter.remove(it) }
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                showToast(t?.message ?: "删除失败")
            }
        })
    }

    override fun showQuestionList(questions: SysQuestionListBean?) {
        // A null question leaves the screen as it was.
        question = questions ?: return
        if (head == null) {
            head = LayoutInflater.from(this).inflate(R.layout.flip_rcv_head_sys_question_info, null)
            adapter.setHeaderView(head)
        }
        val view = head!!
        // The title counts the replies, e.g. 3 gives 全部回复（3）, and none gives 0.
        view.findViewById<TextView>(R.id.tv_head_title).text = "全部回复（${questions.replys?.size ?: 0}）"
        view.findViewById<TextView>(R.id.tv_parent_name).text = questions.nickname
        view.findViewById<TextView>(R.id.tv_parent_dec).text = TimeFormatter.formatTimestamp(questions.createTime?.toLong()).toString()
        view.findViewById<TextView>(R.id.tv_parent_content).text = questions.text
        GlideUtils.loadImage(this, questions.headPort, R.mipmap.ic_place_userhead_boy, view.findViewById<ImageView>(R.id.iv_parent_headview))
        view.findViewById<View>(R.id.tv_parent_delete).apply {
            // The delete button shows only when isCanDelete is 1.
            visibility = if (questions.isCanDelete == 1) View.VISIBLE else View.GONE
            setOnClickListener { delete(recordId) }
        }
        view.findViewById<LinearLayout>(R.id.ll_parent_audios).visibility = View.GONE
        showLikes(questions)
        // The request asks for a like when the question is not yet liked and for removal
        // otherwise.
        view.findViewById<View>(R.id.tv_dianzan_num).setOnClickListener { presenter?.setPraised(params(), questions.isSelfLike != 1) }
        view.findViewById<View>(R.id.iv_dianzan).setOnClickListener { presenter?.setPraised(params(), questions.isSelfLike != 1) }
        // Replies replace the list on each load; null shows an empty list.
        adapter.setNewData(questions.replys ?: arrayListOf())
    }

    /**
     * The count text is blank when likeSize is null or 0, so only a positive count shows.
     */
    private fun showLikes(questions: SysQuestionListBean) {
        head?.findViewById<ImageView>(R.id.iv_dianzan)?.setImageResource(
            if (questions.isSelfLike == 1) R.drawable.svg_sys_question_dianzan_selected else R.drawable.svg_sys_question_dianzan_normol)
        head?.findViewById<TextView>(R.id.tv_dianzan_num)?.text = if ((questions.likeSize ?: 0) > 0) "${questions.likeSize}" else ""
    }

    override fun showBarInfo(barInfo: SysQuestionBarInfo?) {
        // The top bar is hidden when the title is null or empty.
        findViewById<View>(R.id.ll_top_push).visibility = if (barInfo?.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_push_content).text = barInfo?.title
    }

    /** The like went through: praised tells whether the question is now liked by the user. */
    override fun showPraised(refresh: Boolean) {
        val q = question ?: return
        // State changes only when the result differs from what is stored, so a repeated result
        // cannot count twice; e.g. not liked with 4 likes and refresh true gives liked with 5.
        if (refresh != (q.isSelfLike == 1)) {
            q.isSelfLike = if (refresh) 1 else 0
            q.likeSize = (q.likeSize ?: 0) + if (refresh) 1 else -1
        }
        showLikes(q)
    }

    /** The reply just posted goes first, and the input is cleared. */
    override fun showMoreQuestions(questions: SysQuestionListBean?) {
        questions ?: return
        // Inserted at data index 0, which the header keeps below itself.
        adapter.addData(0, questions)
        findViewById<TextView>(R.id.tv_reply).text = ""
        EventBusHelper.getDefault().post(EventRefreQuestionListAct())
    }

    override fun showProgress() {}

    override fun onError(errorCode: Int, errorTip: String?) {
        showToast(errorTip ?: "")
    }
}
