/*
 * Shows a loading screen that requests the user level from the view model and animates a
 * percentage until a response has arrived, then opens the customization result page. loadData
 * sends the request and starts the countdown. The success observer stores the response in
 * lastResult. The countdown subscriber checks lastResult on each tick and leaves only once it
 * equals the view model's success or failed value. A Timer feeds ticks into an ApiObservable
 * observed on the UI scheduler, and both are released on completion or in onDestroy.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.viewmodel.CustomizationViewModel
import java.util.Timer
import java.util.TimerTask
import unnamed.ApiConfig
import unnamed.ApiObservable
import unnamed.Disposable
import unnamed.IntentExtras
import unnamed.CommonPageJsonBean
import unnamed.PageRouter
import unnamed.SchedulerProvider
import unnamed.TalkingDataTracker

@Route(path = "/flip/CustomizationForLoadingActivity")
class CustomizationForLoadingActivity : CommonVMActivity<CustomizationViewModel>() {
    /**
     * Percentage shown in tv_loading; it keeps growing past 100 while the response is awaited and
     * is clamped to 100 only when the screen leaves.
     */
    private var progress: Int = 0
    private var disposable: Disposable? = null
    private var timer: Timer? = null
    private var fromUserLevel = false
    /**
     * Stays empty until successLiveData emits, so the countdown cannot finish before the response
     * has arrived.
     */
    private var lastResult = ""
    override fun getLayoutId(): Int = R.layout.flip_activity_custom_made_for_loading

    @SuppressLint("CheckResult")
    override fun loadData() {
        val obj = JSONObject()
        // The level comes straight from the intent extra and is sent under the flippedUserLevel
        // key.
        obj["flippedUserLevel"] = IntentExtras.readExtra(intent, IntentExtras.userLevelKey)
        viewModel.fetchUserLevel(obj)
        startCountdown()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.successLiveData.observe(this, Observer {
            lastResult = it.toString()
            viewModel.loadUserInfo()
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.addDataRecord("guide_video3")
        TalkingDataTracker.trackAppEvent(TalkingDataTracker.enterCustomizeLoading)
        // Read from the resouceVersion extra; it picks which result variant is opened and whether
        // the show event is tracked.
        fromUserLevel = IntentExtras.readBooleanExtra(intent, IntentExtras.resouceVersion)
        val tvTitle = findViewById<CustomFontTextView>(R.id.tv_title)
        val title = "根 据 你 的 目 的 和 英 语 等 级 智 能 定 制 中 …"
        tvTitle.text = title
        if (!fromUserLevel) {
            TalkingDataTracker.trackEvent(this, "Renrabex_Customization_LoadingPage_Show")
        }
    }

    fun startCountdown() {
        // The Timer fires on its own thread every 100 ms with no initial delay, and each run emits
        // 0 as a bare tick.
        disposable = ApiObservable.create<Int> {
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    it.onNext(0)
                }
            }, 0, 100)
        }.map {
            // Only multiples of 3 advance the progress; other draws count as no step
            val rand = (3..10).random()
            // Of the eight values 3..10, only 3, 6 and 9 pass, so about 3 ticks in 8 add to
            // progress.
            if (rand % 3 != 0)
                0
            else rand
        }.observeOn(SchedulerProvider.ui()).subscribe {
            if (it != 0) {
                progress += it
                // Example: at 99, a draw of 3 gives 102. If lastResult is not yet a success or
                // failure, the label keeps its last value and ticking goes on; otherwise it reads
                // 100% and the page switches.
                if (progress > 100) {
                    if (viewModel.successValue == lastResult || viewModel.failedValue == lastResult) {
                        progress = 100
                        findViewById<TextView>(R.id.tv_loading).text = "$progress%"
                        // Cancelling the timer stops new ticks and disposing drops the
                        // subscription, so this branch runs only once.
                        timer?.cancel()
                        disposable?.dispose()

                        if (!fromUserLevel) {
                            TalkingDataTracker.trackAppEvent(TalkingDataTracker.enterCustomizeResult)
                            PageRouter.launchPage(
                                this,
                                ApiConfig.UserInfoHolder.getInstance().flippedCustomizeUrl,
                                extraParamNo = CommonPageJsonBean.CustomizationResult
                            )
                        } else {
                            TalkingDataTracker.trackAppEvent(TalkingDataTracker.enterCustomizeResult)
                            PageRouter.launchPage(
                                this,
                                ApiConfig.UserInfoHolder.getInstance().flippedCustomizeUrl,
                                extraParamNo = CommonPageJsonBean.BandUserLevel_CustomizationResult
                            )
                        }
                        finish()
                    }
                } else {
                    findViewById<TextView>(R.id.tv_loading).text = "$progress%"
                }
            }
        }
    }


    /**
     * Stops the timer thread and the subscription if the screen is destroyed while the countdown
     * is still running.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        disposable?.dispose()
        disposable = null
    }

    override fun getTitleText(): String = "课程定制-加载中"

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

}
