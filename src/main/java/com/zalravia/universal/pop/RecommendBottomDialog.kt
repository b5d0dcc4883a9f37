/*
 * Shows a non-cancelable bottom dialog offering one recommended next item and an optional ad
 * image, with a ten-second on-screen countdown. The caller sets model and the onDataReady and
 * onCancel callbacks before the view is bound, because bindView reads model once to fill the list
 * and the image. The countdown ending or a tap on the item both dismiss the dialog and hand
 * model's nextDataList, with every entry flagged as from the recommendation, to onDataReady.
 * Tapping the ad navigates to its link, and cancel calls onCancel. Each path ends in dismiss,
 * whose listener disposes the shared countdown subscription.
 */
package com.zalravia.universal.pop

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.universal.R
import com.zalravia.universal.R.id as ViewIds
import me.shaohui.bottomdialog.BaseBottomDialog
import unnamed.ApiObservable
import unnamed.Disposable
import unnamed.GlideUtils
import unnamed.NullLogger
import unnamed.PermissionUtils
import unnamed.RecommendInfo
import unnamed.RecommendModel
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.ToastUtils
import unnamed.TimeFormatter
import java.util.concurrent.TimeUnit

class RecommendBottomDialog : BaseBottomDialog() {

    private var recyclerView: RecyclerView? = null
    private var adImage: ImageView? = null
    private var dateText: TextView? = null

    /**
     * Read only in bindView and the click and countdown handlers, so a value assigned after the
     * view is bound changes the data passed on but not what is shown.
     */
    var model: RecommendInfo? = null

    /**
     * Holds the countdown subscription; it is disposed on dismiss, on completion and in
     * onDestroyView.
     */
    private var disposable: Disposable? = null

    val adapter by lazy { RecommendListAdapter() }

    override fun getLayoutRes() = R.layout.dialog_bottom_recommend_layout

    var onDataReady: (List<CategoryProgramItemEntity.DatasBean>?) -> Unit = {}
    var onCancel: () -> Unit = {}

    override fun bindView(v: View?) {

        // Back press and outside touches cannot close the dialog, so it closes only through the
        // ad, cancel, item or countdown paths.
        isCancelable = false

        recyclerView = v?.findViewById(ViewIds.recommend_dialog_rcv)
        adImage = v?.findViewById(ViewIds.recommend_dialog_ad)
        dateText = v?.findViewById(ViewIds.recommend_dialog_date)

        recyclerView?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RecommendBottomDialog.adapter
        }

        // The list always holds exactly one entry, which may be null; convert falls back to empty
        // text and zero values for a null item.
        adapter.setNewData(arrayListOf(model?.next))

        val url = model?.recommend?.imageUrl ?: ""
        // An empty or missing image URL hides the ad view, but the load below still runs with the
        // placeholder.
        adImage?.visibility = if (url.isEmpty()) View.GONE else View.VISIBLE
        GlideUtils.loadImage(this, url, adImage, R.mipmap.ic_place_bg_landscape_big)
        startCountdown()

        adImage?.setOnClickListener { onAdClick(it) }
        v?.findViewById<Button>(ViewIds.recommend_dialog_cancel)?.setOnClickListener { onCancelClick(it) }
        adapter.setOnItemClickListener { _, view, position -> onItemClick(adapter, view, position) }
        dialog?.setOnDismissListener { onDialogDismiss(it) }
    }

    private fun onAdClick(v: View) {
        dismiss()

        val link = model?.recommend?.url ?: ""
        if (link.isEmpty()) return

        // Links containing this path require the media audio permissions before navigating; if
        // they are denied, a toast is shown instead.
        if (link.contains("/go/programResource")) {
            PermissionUtils.requestPermissions(
                requireContext(),
                { RouteNavigator.navigate(link) },
                { ToastUtils.showToast("\u6211\u4eec\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u6743\u9650\uff0c\u6765\u4fdd\u8bc1\u58f0\u97f3\u7684\u6b63\u5e38\u64ad\u653e\u53ca\u4e0b\u8f7d\uff1b\u8bf7\u5728[\u8bbe\u7f6e-\u5e94\u7528\u4fe1\u606f\u9875-\u5e94\u7528\u6743\u9650]\u4e2d\u91cd\u65b0\u6388\u6743") },
                PermissionUtils.getMediaAudioPermissions()
            )
        } else {
            RouteNavigator.navigate(link)
        }
    }

    private fun onCancelClick(v: View) {
        dismiss()
        onCancel.invoke()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        NullLogger.debug(model?.nextDataList)
        dismiss()
        // onEach sets the flag on each item in place and passes the same list on; the callback
        // gets null if model or its list is null.
        onDataReady.invoke(model?.nextDataList?.onEach { it.isFromRecommend = true })
    }

    private fun onDialogDismiss(it: DialogInterface?) {
        // Dismissing by any path stops the countdown, so onCountdownFinished cannot fire after the
        // dialog has already closed another way.
        disposable?.dispose()
    }

    // Emits the remaining seconds once per second, from countdown down to 0.
    fun createCountdown(countdown: Int): ApiObservable<Int> = ApiObservable
        .interval(1, TimeUnit.SECONDS)
        .map { countdownValue(countdown, it) }
        .take(countdown + 1L)

    /**
     * Turns the tick index into seconds left: with countdown 10, ticks 0 through 10 give 10 down
     * to 0, and take(11) completes right after the 0.
     */
    private fun countdownValue(countdown: Int, tick: Long): Int = countdown - tick.toInt()

    private fun onCountdownFinished() {
        dismiss()
        // Runs on completion, so dismissing here also triggers the dismiss listener, which
        // disposes the subscription a second time.
        onDataReady.invoke(model?.nextDataList?.onEach { it.isFromRecommend = true })
        disposable?.dispose()
    }

    private fun updateCountdownText(countdown: Int?) {
        // Shows the remaining seconds, from 10 down to 0, followed by a fixed text suffix.
        dateText?.text = "${countdown}s后自动播放"
    }

    private fun onCountdownError(e: Throwable) {
        e.printStackTrace()
    }

    fun startCountdown() {
        disposable = createCountdown(10)
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(
                ::updateCountdownText,
                ::onCountdownError,
                ::onCountdownFinished
            )
    }

    /**
     * Binds the single recommended item into a program row with a white rounded background, a
     * title, duration, type names and date.
     */
    inner class RecommendListAdapter : BaseQuickAdapter<RecommendModel?, BaseViewHolder>(R.layout.activity_program_item_rcv_item_program) {
        override fun convert(helper: BaseViewHolder, item: RecommendModel?) {
            val imageView = helper.getView<QMUIRadiusImageView>(ViewIds.iv_item)
            val content = helper.getView<TextView>(ViewIds.tv_item_desc)

            helper.getView<View>(ViewIds.qmui_cl_bg).background =
                ContextCompat.getDrawable(
                    imageView.context,
                    R.drawable.shape_act_share_bg_white_radio10
                )

            helper.setText(ViewIds.tv_item_content, item?.title ?: "")
            // The item's duration is multiplied by 1000 before formatting, so a value of 90 is
            // passed on as 90000.
            val duration = TimeFormatter.formatDuration((item?.duration ?: 0).toLong() * 1000)
            val type = item?.typeName ?: ""
            val programType = item?.programTypeName ?: ""
            content.text = "$duration    $type $programType"
            content.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.svg_program_item_play_num,
                0,
                0,
                0
            )
            // A missing update time becomes 0 and is still formatted and shown, because the tip is
            // always made visible.
            val date: Long = item?.updateTime?.toLong() ?: 0L
            helper.setText(
                ViewIds.tv_bottom_tip,
                TimeFormatter.formatDate(date, "yyyy-MM-dd")
            )
                .setTextColor(
                    ViewIds.tv_bottom_tip,
                    ContextCompat.getColor(
                        imageView.context,
                        R.color.base_text_color_gray_999
                    )
                )
                .setVisible(ViewIds.tv_bottom_tip, true)
            GlideUtils.loadImage(
                this@RecommendBottomDialog.context,
                item?.imageUrl,
                imageView,
                R.mipmap.ic_place_bg_landscape
            )
        }
    }

    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Any earlier attachment of this instance is removed before showing it again;
            // exceptions from the transaction or from show are printed, not thrown.
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
