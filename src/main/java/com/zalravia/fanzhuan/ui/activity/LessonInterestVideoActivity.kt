/*
 * Plays an interest lesson's video with its lines listed below. initViews sets up a list with a
 * single adapter. It then looks for a downloaded program under the unitNo extra and otherwise
 * fetches one through the view model. Either way, bindProgramInfo sets the title, loads the lines
 * into the adapter and starts the player. A local file plays directly, and a remote URL is cached
 * while it plays. The companion exposes the view model to helper classes.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alibaba.fastjson.JSONObject
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.bean.LrcBean
import com.zalravia.common.http.repository.ApiViewModel
import com.zalravia.common.util.player.LandLayoutVideo
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.util.InterestLessonUtil
import com.zalravia.fanzhuan.widget.LessonInterestRecyclerView
import com.zalravia.library_model.db.ProgramInfoTable
import unnamed.IntentExtras
import unnamed.LrcLoader
import unnamed.ViewUtils

/**
 * 兴趣课视频播放界面: the lesson's video with its lines below. Its helpers (DownloadCallback, UnitSubmitCallback,
 * LessonInterestRecyclerAdapter) reach the page's player controller and view model.
 */
class LessonInterestVideoActivity : CommonVMActivity<ApiViewModel>() {

    private var lessonUtil: InterestLessonUtil? = null
    private var lessonAdapter: LessonInterestRecyclerAdapter? = null

    override fun getLayoutId(): Int = R.layout.flip_act_lesson_interest_video

    override fun getPageTitle(): String = "兴趣课-视频播放"

    override fun initViews(savedInstanceState: Bundle?) {
        // If lessonUtil is null, the lookup below yields null and the page falls back to fetching.
        lessonUtil = InterestLessonUtil.bindToActivity(this)
        findViewById<View>(R.id.iv_btn_back).setOnClickListener { onBackPressed() }
        val recyclerView = findViewById<LessonInterestRecyclerView>(R.id.recyclerView)
        val layoutManager = VirtualLayoutManager(this)
        val delegateAdapter = DelegateAdapter(layoutManager)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(delegateAdapter)
        lessonAdapter = LessonInterestRecyclerAdapter(this, LinearLayoutHelper(), recyclerView)
        delegateAdapter.addAdapter(lessonAdapter)
        // A missing extra becomes an empty unitNo, which is still looked up and sent.
        val unitNo = intent.getStringExtra(IntentExtras.unitNo) ?: ""
        // A downloaded lesson plays its file; any other is looked up by its unitNo.
        val program = lessonUtil?.findProgramByUnit(unitNo)
        if (program != null) {
            bindProgramInfo(program, true)
            // Returning here means a downloaded lesson is bound once and never fetched.
            return
        }
        // With a null view model, nothing is fetched and the page stays unbound.
        viewModel?.fetchProgramInfo(JSONObject().apply { this["unitNo"] = unitNo })?.observe(this) { resource ->
            resource.handler(object : ResultCallback<ProgramInfoTable>(false) {
                override fun onSuccess(program: ProgramInfoTable?) {
                    super.onSuccess(program)
                    // A successful but empty result only shows a toast, so no video starts.
                    if (program != null) bindProgramInfo(program, false) else ViewUtils.showToast("数据为空~")
                }
            })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindProgramInfo(info: ProgramInfoTable, isCache: Boolean) {
        findViewById<CustomFontTextView>(R.id.tv_title).text = "Unit " + info.unitNum + ": " + info.unitTitle
        // The lines are handed to the adapter inside runOnUiThread. On error nothing is added and
        // the list stays empty.
        LrcLoader.load(false, info.unitNo, info.lrcUrl, object : LrcLoader.Callback {
            override fun onSuccess(lrc: LrcBean) {
                runOnUiThread {
                    lessonAdapter?.setLrcBean(lrc)
                    lessonAdapter?.addItems(lrc.list_message)
                }
            }

            override fun onError() {}
        })
        val player = findViewById<LandLayoutVideo>(R.id.lesson_video_player)
        // isCache picks the local mediaFilePath and turns off caching. Otherwise the remote
        // resourceUrl is cached as it plays.
        GSYVideoOptionBuilder()
            .setUrl(if (isCache) info.mediaFilePath else info.resourceUrl)
            .setCacheWithPlay(!isCache)
            .setVideoTitle(info.unitTitle)
            .build(player)
        player.startPlayLogic()
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy, while its view can still be found.
        findViewById<LandLayoutVideo>(R.id.lesson_video_player).releaseVideo()
        super.onDestroy()
    }

    companion object {
        /** The page's view model, as its helper classes read it. */
        @JvmStatic
        fun getMViewModel(activity: LessonInterestVideoActivity): ApiViewModel? = activity.viewModel
    }
}
