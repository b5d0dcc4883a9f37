/*
 * Loads the course list of one combo term and shows each course's title in a list; tapping a row
 * opens SysTrainCampActivity for that course's own term id. initView binds the adapter and its
 * click listener, then initData fills it from the request callback, which replaces the adapter's
 * data in one step.
 */
package com.zalravia.universal.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseActivity
import com.zalravia.universal.others.flipped.bean.SysCourseListReponse
import com.zalravia.universal.others.flipped.bean.SysTrainCampListBean
import com.zalravia.universal.others.flipped.mvp.view.activity.SysTrainCampActivity
import okhttp3.ResponseBody
import retrofit2.Call
import unnamed.ApiConfig
import unnamed.ApiRequestHelper
import unnamed.EXTRA_COMBINE_TERM_ID
import unnamed.IntentExtras
import unnamed.JsonParser
import unnamed.ResponseCallback

/**
 * A combined class (route /go/CombineClassActivity): the courses of the combo term, each opening
 * its training camp. The term id comes under the params, term-id or combine key.
 */
@Route(path = "/go/CombineClassActivity")
class CombineClassActivity : BaseActivity() {

    /**
     * One instance serves the RecyclerView, the click listener and the response callback.
     */
    private val adapter = CourseAdapter()

    override fun getLayoutId(): Int = R.layout.activity_combine_class

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rcv_combine_class).apply {
            layoutManager = LinearLayoutManager(this@CombineClassActivity)
            adapter = this@CombineClassActivity.adapter
        }
        // position indexes adapter.data, which holds the list set by the last response.
        adapter.setOnItemClickListener { _, _, position -> openCourse(adapter.data[position]) }
    }

    override fun initData() {
        // The three keys are tried in order, and the first non-empty value wins: an empty params
        // extra with a term-id value of "12" sends "12". With none set, an empty termId is still
        // sent.
        val termId = listOf(IntentExtras.getParams(), IntentExtras.getTermIdKey(), EXTRA_COMBINE_TERM_ID)
            .map { IntentExtras.getStringExtra(intent, it) }.firstOrNull { it.isNotEmpty() } ?: ""
        val params = JSONObject()
        params["termId"] = termId
        ApiRequestHelper.requestJson(ApiConfig.instance.coursesComboListUrl, params, false, this, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>?, json: String) {
                // A null parse result, or null datas or list, becomes an empty list, so the rows
                // are cleared rather than left from before.
                adapter.setNewData(JsonParser().fromJson(json, SysCourseListReponse::class.java)?.datas?.list.orEmpty())
            }
        })
    }

    private fun openCourse(course: SysTrainCampListBean) {
        // The course's termId goes under the term-id key, the same key this screen tries second
        // for its own id.
        startActivityWithParams(SysTrainCampActivity::class.java, listOf(IntentExtras.getTermIdKey() to course.termId))
    }

    inner class CourseAdapter : BaseQuickAdapter<SysTrainCampListBean, BaseViewHolder>(R.layout.rcv_item_combine_class) {
        override fun convert(helper: BaseViewHolder, item: SysTrainCampListBean) {
            helper.setText(R.id.tv_combine_class_title, item.taskTitle)
        }
    }
}
