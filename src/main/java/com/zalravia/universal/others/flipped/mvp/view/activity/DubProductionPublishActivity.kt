/*
 * Shows a finished dub before publishing and submits it. initData reads the DubIntentParam extra
 * and parses its material JSON, then fills the title, difficulty, tag and score views and starts
 * the mixed video with the material cover as poster. Full scores appear only when
 * UserSession.isVipFlag(true) is true; otherwise each bar is fixed at 50. The commit button is
 * disabled, then materialNo, the video path and a score JSON go to presenter.submitWork;
 * showUploadResult re-enables the button and, on a non-null result, opens the share page and
 * closes. Both back paths release video and reopen DubRecordActivity for the same material.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import cn.jzvd.Jzvd
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.zalravia.common.bean.db.DraftBean
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.library_model.enums.DubLevelType
import com.zalravia.library_model.eventbus.EventRefreshUserInfo
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.DubClassifyBean
import com.zalravia.universal.others.flipped.bean.DubIntentParam
import com.zalravia.universal.others.flipped.bean.DubMainSectionBean
import com.zalravia.universal.others.flipped.bean.MateriaClassifyDatas
import com.zalravia.universal.others.flipped.bean.MaterialClassify
import com.zalravia.universal.others.flipped.bean.MaterialDetailBean
import com.zalravia.universal.others.flipped.bean.UploadProductionDatas
import com.zalravia.universal.others.flipped.bean.eventbus.EventPublishWorkSuccess
import com.zalravia.universal.others.flipped.media.MyJZVideoPlayer
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import unnamed.ActivityStack
import unnamed.ApiConfig
import unnamed.ClickUtils
import unnamed.DubMainActPresenter
import unnamed.ViewScope
import unnamed.DubMainModelImpl
import unnamed.DubbingView
import unnamed.EventBusUtil
import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.RouteNavigator
import org.greenrobot.eventbus.Subscribe
import unnamed.TalkingDataTracker
import unnamed.UserSession
import unnamed.showToast

/**
 * 配音作品发布页面
 */
class DubProductionPublishActivity : BaseMvpActivity<ViewScope, DubbingView, DubMainActPresenter>(),
    DubbingView, View.OnClickListener, Runnable {


    /**
     * Returns true unconditionally; nothing here inspects the presenter.
     */
    fun isPresenterBound(): Boolean {
        return true
    }

    /**
     * Set in initData; its workNo is filled after upload and the whole object is forwarded to the
     * share page.
     */
    private var intentParam: DubIntentParam?=null

    private var materialDetail: MaterialDetailBean? = null

    /**
     * Empty when the extra lacks it; used both as the player source and as the file handed to
     * submitWork.
     */
    private var mixVideoPath: String = ""

    private var coverPic: String = ""

    /**
     * Keys the submit JSON, the draft deletion and the extra passed back to DubRecordActivity.
     */
    private var materialNo: String = ""

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Caches each view by id. Because getOrPut is inline, the inner return null exits findView
     * itself, so a missing id is not cached and is looked up again next call. The cast trusts the
     * caller's T.
     */
    protected fun <T : View> findView(viewId: Int): T? {
        return viewCache.getOrPut(viewId) { findViewById<T>(viewId) ?: return null } as T
    }
    override fun getLayoutId(): Int =R.layout.activity_mix_video_result

    override fun getPageName(): String {
        return "配音-作品发布"
    }

    override fun createPresenter(): DubMainActPresenter {
        return DubMainActPresenter()
    }

    override fun createModel(): ViewScope {
        return DubMainModelImpl()
    }

    override fun onError(i: Int, s: String?) {

    }

    override fun initData() {
        // The extra is required: the non-null cast throws if it is absent or of another type.
        intentParam = intent.getSerializableExtra(IntentExtras.getIntentParamKey()) as DubIntentParam
        materialDetail = JSON.parseObject<MaterialDetailBean>(intentParam?.materiaJson, MaterialDetailBean::class.java)
        mixVideoPath = intentParam?.mixVideoPath ?: ""
        coverPic = materialDetail?.materialCoverPic ?: ""
        materialNo = materialDetail?.materialNo ?: ""

        // Views are filled before playback starts; both read the fields set just above.
        refreshData()
        playVideo()
    }

    override fun initView(savedInstanceState: Bundle?) {

        // These ids must exist in the layout, otherwise the !! throws during setup.
        findView<CustomFontTextView>(R.id.tv_commit)!!.setOnClickListener(this)
        findView<AppCompatImageView>(R.id.iv_back)!!.setOnClickListener(this)
        findView<ImageView>(R.id.iv_hide_score)!!.setOnClickListener(this)
        findView<TextView>(R.id.tv_buyvip)!!.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
        // Jzvd resumes or pauses its current player statically, so playback follows the activity
        // lifecycle.
        Jzvd.goOnPlayOnResume()

    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    /**
     * POSTING runs this on the poster's thread, and refreshData touches views, so the event must
     * arrive on the main thread. Re-running refreshData re-checks the VIP flag and can switch the
     * score panel.
     */
    @Subscribe(priority = 1,threadMode = ThreadMode.POSTING)
    fun onEventMessage(event: EventRefreshUserInfo) {
        refreshData()

    }

    private fun playVideo() {
        // Empty title, normal (non-fullscreen) mode.
        findView<MyJZVideoPlayer>(R.id.myJzvdStd)!!.setUp(mixVideoPath,
            "", Jzvd.SCREEN_NORMAL)
        findView<MyJZVideoPlayer>(R.id.myJzvdStd)!!.fullscreenButton.visibility = View.GONE

        // The cover from the material detail becomes the poster shown before and around playback.
        Glide.with(this)
            .load(coverPic)
            .into(findView<MyJZVideoPlayer>(R.id.myJzvdStd)!!.posterImageView)

        findView<MyJZVideoPlayer>(R.id.myJzvdStd)!!.startVideo()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshData() {
        // Renders as Title ——《Source》.
        findView<TextView>(R.id.tv_title)!!.text = "${materialDetail?.materialTitle} ——《${materialDetail?.materialSource}》"
        // A missing level falls back to 0 before lookup.
        findView<TextView>(R.id.tv_nandu)!!.text = DubLevelType.getDubLevelTypeDesc(materialDetail?.materialLevel?:0).toString()
        // 循环标签
        materialDetail?.materialClassifyList?.let { showMaterialClassifyTabs(it) }

        // VIP users see the score panel; the hide icon and buy-VIP row are hidden but keep their
        // space (INVISIBLE).
        if (UserSession.isVipFlag(true)){
            findView<LinearLayout>(R.id.ll_show_score)!!.visibility = View.VISIBLE
            findView<ImageView>(R.id.iv_hide_score)!!.visibility = View.INVISIBLE
            findView<LinearLayout>(R.id.ll_buyvip)!!.visibility = View.INVISIBLE
            try {
                findView<TextView>(R.id.tv_source)!!.text = "${intentParam?.score}"
                // The animated setProgress(int, boolean) overload exists only from API 24 (N);
                // older devices set progress without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    findView<ProgressBar>(R.id.pb_biaozhun)!!.setProgress(intentParam?.pronAccuracy?:0, true)
                    findView<ProgressBar>(R.id.pb_liuli)!!.setProgress(intentParam?.pronFluency?:0, true)
                    findView<ProgressBar>(R.id.pb_wanzheng)!!.setProgress(intentParam?.pronCompletion?:0, true)
                } else {
                    findView<ProgressBar>(R.id.pb_biaozhun)!!.setProgress(intentParam?.pronAccuracy?:0)
                    findView<ProgressBar>(R.id.pb_liuli)!!.setProgress(intentParam?.pronFluency?:0)
                    findView<ProgressBar>(R.id.pb_wanzheng)!!.setProgress(intentParam?.pronCompletion?:0)
                }
                findView<TextView>(R.id.tv_zhunque_source)!!.text = intentParam?.pronAccuracy?.toString()
                findView<TextView>(R.id.tv_liuli_source)!!.text = intentParam?.pronFluency?.toString()
                findView<TextView>(R.id.tv_wanzheng_source)!!.text = intentParam?.pronCompletion?.toString()
            }catch (e: NumberFormatException){
                MutedLog.error(getString(R.string.data_error))
            }

        }else{
            findView<LinearLayout>(R.id.ll_show_score)!!.visibility = View.INVISIBLE
            findView<ImageView>(R.id.iv_hide_score)!!.visibility = View.VISIBLE
            findView<LinearLayout>(R.id.ll_buyvip)!!.visibility = View.VISIBLE
            // Non-VIP bars ignore the real scores and always show half.
            findView<ProgressBar>(R.id.pb_biaozhun)!!.setProgress(50)
            findView<ProgressBar>(R.id.pb_liuli)!!.setProgress(50)
            findView<ProgressBar>(R.id.pb_wanzheng)!!.setProgress(50)

            val accuracy = intentParam?.pronAccuracy?.toString()
            val fluency = intentParam?.pronFluency?.toString()
            val completion = intentParam?.pronCompletion?.toString()
            // Only the last digit is revealed: an accuracy of 87 becomes "87", its last char '7',
            // shown as "?7".
            findView<TextView>(R.id.tv_zhunque_source)!!.text = "?"+accuracy?.get(accuracy.lastIndex)
            findView<TextView>(R.id.tv_liuli_source)!!.text ="?"+fluency?.get(fluency.lastIndex)
            findView<TextView>(R.id.tv_wanzheng_source)!!.text ="?"+completion?.get(completion.lastIndex)



        }

    }

    /**
     * 素材分类标签
     */
    private fun showMaterialClassifyTabs(labelList: List<MaterialClassify>) {
        // Cleared first because refreshData can run several times (initData, the refresh event,
        // run), which would otherwise duplicate tags.
        findView<LinearLayout>(R.id.ll_tabs)?.removeAllViews()
        labelList.forEachIndexed { index, item ->
            if (index < 3) {//默认显示3个
                val tabView = TextView(this)
                tabView.text = item.classifyName
                tabView.setTextColor(ContextCompat.getColor(this,R.color.themeColorDark))
                tabView.textSize = 10F
                // 通过 LayoutParams 设置外边距
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // LayoutParams margins are raw pixels, not dp.
                params.rightMargin=20
                tabView.layoutParams = params
                tabView.gravity=Gravity.CENTER
                tabView.background= ContextCompat.getDrawable(this,R.drawable.shape_material_label_bg_oval)
                findView<LinearLayout>(R.id.ll_tabs)?.addView(tabView)
            }
        }
    }

    /**
     * 返回
     */
    private fun backToDubRecord(){
        // Exits any fullscreen player and releases all videos before leaving.
        Jzvd.backPress()
        Jzvd.releaseAllVideos();
        // The DubRecordActivity found on the stack is finished, then a fresh one is started with
        // materialNo.
        ActivityStack.finishActivity(ActivityStack.findActivity(DubRecordActivity::class.java))

        val tl1Intent = Intent(this, DubRecordActivity::class.java)
        tl1Intent.putExtra(IntentExtras.getMaterialNoKey(), materialNo)
        startActivity(tl1Intent)

        finish()
    }
    /**
     * super is not called; backToDubRecord finishes this activity itself.
     */
    override fun onBackPressed() {
        backToDubRecord()
    }

    override fun onClick(v: View?) {
        // Clicks arriving too quickly are dropped.
        if (ClickUtils.isFastClick(v)) {
            return
        }
        if (v == findView<AppCompatImageView>(R.id.iv_back)) {
            backToDubRecord()
        } else if (v == findView<CustomFontTextView>(R.id.tv_commit)) {
            // Disabled to block a second submit; showUploadResult re-enables it.
            findView<CustomFontTextView>(R.id.tv_commit)!!.setEnabled(false)
            // Score fields come straight from intentParam and may be null.
            var json = JSONObject()
            json.put("materialNo",materialNo)
            json.put("workScore",intentParam?.score)
            json.put("workAccuracy",intentParam?.pronAccuracy)
            json.put("workFluency",intentParam?.pronFluency)
            json.put("workIntegrity",intentParam?.pronCompletion)
            // The outcome comes back through showUploadResult.
            presenter?.submitWork(materialNo,mixVideoPath,json)

        }  else if (v == findView<ImageView>(R.id.iv_hide_score)) {
        } else if (v == findView<TextView>(R.id.tv_buyvip)) {
            var intent = Intent()
            if (UserSession.isLoggedIn){
                // 开通VIP专享统计子渠道号  跳转
                val vipWebUrl = ApiConfig.getInstance().vipPayUrl + "?sourceAd=renrabex_app_vip_dub_result"
                RouteNavigator.openWebWithTitleAndTag(vipWebUrl, "", TalkingDataTracker.videoAnswerSpeed08)
            }else{
                // CLEAR_TOP with SINGLE_TOP reuses an existing login activity on the stack instead
                // of stacking a new one.
                intent.setClass(this@DubProductionPublishActivity, RenrabexLoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
        }
    }

    /**
     * Running this Runnable only repaints the data views.
     */
    override fun run() {
        refreshData()
    }

    /**
     * The activity serves as its own DubbingView.
     */
    override fun createView(): DubbingView {
        return this
    }
    @SuppressLint("WrongConstant")
    override fun showUploadResult(uploadProductionDatas: UploadProductionDatas?) {
        // Re-enabled on both success and failure so the user can retry.
        findView<CustomFontTextView>(R.id.tv_commit)!!.setEnabled(true)
        // A null result means failure and shows a toast instead.
        uploadProductionDatas?.let {
            // 将 intentParam 传递给分享页
            val tl2Intent = Intent(this, DubProductionShareActivity::class.java)
            // The returned workNo is written into intentParam before it is passed on.
            intentParam?.workNo = it.workNo
            tl2Intent.putExtra(IntentExtras.getIntentParamKey(), intentParam)
            startActivity(tl2Intent)

            // After the success event, drafts matching the current user and this materialNo are
            // deleted, then video is released and the page closes.
            EventBusUtil.post(EventPublishWorkSuccess())

            // 删除草稿
            LitePal.deleteAll(DraftBean::class.java, "userId = ? and materialNo= ?", UserSession.getUserNo(),materialNo);
            Jzvd.backPress()
            Jzvd.releaseAllVideos();
            finish()
        }?: run {
            showToast("作品发布失败，请稍后重试");
        }

    }

    /**
     * These DubbingView callbacks only delegate to the interface defaults; this page adds no
     * behavior to them.
     */
    override fun showClassifyList(classifyList: ArrayList<DubClassifyBean>) {
        super<DubbingView>.showClassifyList(classifyList)
    }

    override fun showSectionList(mainSectionList: ArrayList<DubMainSectionBean>) {
        super<DubbingView>.showSectionList(mainSectionList)
    }

    override fun showMaterialDetail(materialDetailBean: MaterialDetailBean) {
        super<DubbingView>.showMaterialDetail(materialDetailBean)
    }

    override fun showMateriaClassify(materiaClassifyDatas: MateriaClassifyDatas) {
        super<DubbingView>.showMateriaClassify(materiaClassifyDatas)
    }

    override fun onBackgroundTrackReady(enable: Boolean) {
        super<DubbingView>.onBackgroundTrackReady(enable)
    }

    override fun setSubmitting(enable: Boolean) {
        super<DubbingView>.setSubmitting(enable)
    }

}
