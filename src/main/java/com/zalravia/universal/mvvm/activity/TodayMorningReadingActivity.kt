/*
 * Daily morning reading screen. Its title bar has only a title and a back button. The program list
 * is built from the view model's readingModel LiveData. The load is started inside
 * observeViewModel, right after the observer is attached, so the first result is delivered to it.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.universal.R
import com.zalravia.universal.adapter.TodayMorningReadingAdapter
import com.zalravia.universal.mvvm.viewmodel.TodayMorningReadingViewModel
import kotlinx.android.synthetic.main.activity_today_morning_reading.*

@Route(path = "/go/dailyMoringReading")
class TodayMorningReadingActivity : CommonVMActivity<TodayMorningReadingViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_today_morning_reading
    }

    override fun getPageName(): String {
        return "每日晨读"
    }

    override fun observeViewModel() {
        // Every emission installs a new layout manager and a new adapter. A null or empty programs
        // list leaves whatever the list already shows.
        viewModel.readingModel.observe(this@TodayMorningReadingActivity, Observer { itemData ->
            val programs = itemData.programs
            if (programs != null && !programs.isEmpty()) {
                rv_today_morning_program.run {
                    layoutManager = LinearLayoutManager(this@TodayMorningReadingActivity)
                    adapter =
                        TodayMorningReadingAdapter(
                            this@TodayMorningReadingActivity,
                            itemData.programs
                        )
                }
            }
        })
        // Requested only after the observer is registered, from observeViewModel rather than initView.
        viewModel.loadTodayReading()
    }

    // Only sets the title and the back action; the list itself is built in the observer.
    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = "每日晨读"
        rl_title_left.setOnClickListener {
            finish()
        }
    }
}
