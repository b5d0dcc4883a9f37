package com.zalravia.fanzhuan.ui.activity

import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.http.repository.ApiViewModel
import com.zalravia.fanzhuan.R

/**
 * 兴趣课视频播放界面. Its helpers (DownloadCallback, UnitSubmitCallback,
 * LessonInterestRecyclerAdapter) reach the page's player controller and view model.
 */
class LessonInterestVideoActivity : CommonVMActivity<ApiViewModel>() {

    override fun getLayoutId(): Int = R.layout.flip_act_lesson_interest_audio

    override fun getPageTitle(): String = "兴趣课-视频播放"

    companion object {
        /** The page's view model, as its helper classes read it. */
        @JvmStatic
        fun getMViewModel(activity: LessonInterestVideoActivity): ApiViewModel? = activity.viewModel
    }
}
