package com.zalravia.universal.others.flipped.mvp.view.activity

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.universal.others.flipped.bean.SRTBean
import java.io.File
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import unnamed.DownloadUtil
import unnamed.Logger2
import com.google.gson.reflect.TypeToken
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.universal.R

class DubRecordActivity : CommonVMActivity<DubRecordViewModel>() {

    val msgShowProgress = 1
    val handler = Handler(Looper.getMainLooper())
    var playIndex = 0
    val srtList = mutableListOf<SRTBean>()
    val loadingLive get() = viewModel.loadingLive

    override fun getLayoutId(): Int = R.layout.activity_common_titleview_recyclerview

    /** Stops the item that is playing. */
    fun stopCurrentItem() {
        srtList.getOrNull(playIndex)?.playBtnStatu?.value = false
    }

    /** Makes [position] the current item: only it is enabled. */
    fun switchToItem(position: Int) {
        playIndex = position
        srtList.forEachIndexed { index, bean -> bean.isEnableItem?.value = index == position }
    }

    fun resetItemState(progress: Int) {
        srtList.getOrNull(playIndex)?.progressNum = progress
    }

    /**
     * 字幕列表的泛型类型
     */
    class SrtListTypeToken : TypeToken<ArrayList<SRTBean>>()

    /**
     * 任务停止
     */
    internal class StopDubTimerTask(
            private val activity: DubRecordActivity
    ) : TimerTask() {

        override fun run() {
            Logger2.error("mTimerTaskStopDub")
            // run() is called on the Timer thread, so the work is handed to the handler instead of
            // being done here.
            activity.handler.sendEmptyMessage(activity.msgShowProgress)
        }
    }

    /**
     * downLoadPlayerVideo的监听
     */
    class DownloadListener : DownloadUtil.DownloadListener {
        override fun onProgress(progress: Int) {}

        override fun onFileReady(file: File) {
            Logger2.debug("downLoadPlayerVideoSuccess()")
        }

        override fun onError(e: Exception) {}
    }

    /**
     * 关闭对话框的事件
     */
    class DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * recycleView的监听事件
     */
    class RecycleViewScrollListener(
            //控制是否刷新的逻辑
            private val isEnableScrolledEvent: Ref.BooleanRef,
            private val activity: DubRecordActivity,
            private val linearLayoutManager: LinearLayoutManager
    ) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            Logger2.debug("newState===:$newState")
            //开始滚动的时候，允许滚动变化事件
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isEnableScrolledEvent.element = true
            }
            //滚动停止后，延迟300毫秒执行
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Waits 300 ms so the list has settled before the first visible item is read.
                activity.runDelayed({
                    //当按住滑动时,只有当按住滑动后才执行相关逻辑
                    val index = activity.playIndex
                    val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    if (index != firstVisibleItemPosition) {
                        // loadingLive must hold a value here, because a null value makes this cast
                        // throw.
                        val value = activity.loadingLive.value as Boolean
                        if (!value) {
                            // Only a scroll that began with a drag switches items, and clearing
                            // the flag limits one drag to one switch. If loading blocked the
                            // switch above, the flag stays set for the next idle.
                            if (isEnableScrolledEvent.element) {
                                Logger2.debug("newState===:消费====")
                                //只有这里才会真正执行滑动的逻辑。
                                isEnableScrolledEvent.element = false
                                // Stop the playing item before playback moves to the new first
                                // visible one.
                                activity.stopCurrentItem()
                                val position = linearLayoutManager.findFirstVisibleItemPosition()
                                activity.switchToItem(position)
                                Logger2.debug("addOnScrollListener:${activity.playIndex}")
                                activity.resetItemState(0)
                            }
                        }
                    }
                }, 300L)
            }
        }
    }
}
