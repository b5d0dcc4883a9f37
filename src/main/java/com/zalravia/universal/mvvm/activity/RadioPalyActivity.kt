/*
 * Shows a swipeable pager of radio stations and keeps it in step with a background audio service.
 * Stations arrive from intent extras, from the service's own list or from the view model. Each
 * arrives in `fmList`, which is both the pager adapter's data and the list handed to the service.
 * Selecting a page marks that station, restyles the header and background, and resends the whole
 * list to the service. Button clicks only send command codes to the service. Play state and
 * collect changes come back through `FmListEvent`s and view-model LiveData, which update the icons
 * and may rebuild the pages.
 */
package com.zalravia.universal.mvvm.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.renrabex_entity.FmEntity
import com.zalravia.library_model.renrabex_entity.LanCollectResultDatas
import com.zalravia.library_model.renrabex_entity.RadioListDatas
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.RadioPalyVM
import com.zalravia.universal.service.AudioService
import com.youth.banner.transformer.AlphaPageTransformer
import com.youth.banner.transformer.ScaleInTransformer
import com.youth.banner.util.BannerUtils
import unnamed.ApiObservable
import unnamed.ClickUtils
import unnamed.DimenUtil
import unnamed.EventBus
import unnamed.FmListEvent
import unnamed.GlideUtils
import unnamed.IntentExtras
import unnamed.IoScheduler
import unnamed.MutedLog
import unnamed.PlaybackFlags
import unnamed.ProgramLauncher
import unnamed.ScreenshotHelper
import unnamed.SchedulerProvider
import unnamed.Rx1SchedulerProvider
import unnamed.StatusBarUtil
import rx.Subscription
import unnamed.SubscriptionManager
import unnamed.ToastUtils
import unnamed.getPagerBaseQuickAdapter
import unnamed.setupPagerAdapter

/**
 * Screen for one radio station within a list. It is reachable through the router path on this
 * annotation and acts as its own click listener for the four control icons.
 */
@Route(path = "/go/redioDetail")
class RadioPalyActivity : CommonVMActivity<RadioPalyVM>(), View.OnClickListener {

    /**
     * The station id to preselect. It is set only in `loadData` from the first comma-separated
     * part of the `radioNo` extra, and stays empty otherwise.
     */
    private var radioNo: String = ""
    /**
     * Raw list extra. It is passed unchanged to `viewModel.collectRadio` when the stations are not
     * already known to the service.
     */
    private var radioNoList: String? = ""
    /**
     * The same instance backs the pager adapter, so it is only cleared and refilled in place. The
     * `isSelect` flags on its beans mark the current station.
     */
    val fmList = ArrayList<FmEntity.DatasBean>()

    /**
     * Event-bus subscription. It is replaced in `subscribeEvents` and disposed in `onDestroy`.
     */
    private var disposable: Subscription? = null

    /**
     * Picks the station source. If both extras are present and the station is already in the
     * service's list, that list is reused and playback is started. If both are present but the
     * station is unknown, the list is requested from the view model. If not, any list the service
     * holds is shown. With no list at all, a toast is shown and the screen closes.
     */
    override fun loadData() {
        radioNoList = IntentExtras.getStringExtra(intent, "radioNoList")
        val radioNoExtra = IntentExtras.getStringExtra(intent, "radioNo")

        if (!radioNoExtra.isNullOrEmpty()) {
            if (radioNoList?.isNotEmpty() == true) {
                // For example, an extra of "a,b" yields `radioNo` "a", while "a" stays "a".
                if (radioNoExtra.split(",").size > 1) {
                    radioNo = radioNoExtra.split(",")[0]
                } else {
                    radioNo = radioNoExtra
                }

                // The lookup compares `radioNo` against each bean's `id`. It returns as soon as
                // the first match is found.
                if (isInFmList()) {
                    var fmList = AudioService.getInstance()?.fmList
                    // Without smooth scrolling, the pager jumps straight to the preselected
                    // station.
                    resetPage(fmList!!, radioNo, false)
                    startPlayService()
                    return
                }
                // The result returns through the `radioList` observer in `initView`, not directly
                // here.
                viewModel.collectRadio(radioNoList ?: "")
                return
            }
        }

        // In this path `radioNo` is still empty. So `resetPage` keeps whatever `isSelect` flags
        // the service's beans already carry.
        if ((AudioService.getInstance()?.fmList?.size ?: 0) > 0) {
            var list = AudioService.getInstance()?.fmList ?: null
            resetPage(list!!, radioNo)
        } else {
            ToastUtils.show(this, "电台唯一标识不能为空！")
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_radio_paly

    override fun getPageTitle(): String = "电台播放-新版"

    /**
     * Wires the status bar, click listeners and LiveData observers, then builds the pager and
     * subscribes to service events.
     */
    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.setStatusBar(this, 0, true)
        StatusBarUtil.setPaddingTop(findViewById<View>(R.id.ll_topbar))

        PlaybackFlags.playing = false


        findViewById<AppCompatImageView>(R.id.iv_player_up).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_player_status).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_player_next).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_topbar_right).setOnClickListener(this)

        // List results go to `onRadioListLoaded`, collect results to `onCollectResult`, and
        // view-model errors to a toast.
        viewModel.radioList.observe(this) { datas ->
            onRadioListLoaded(datas)
        }
        viewModel.collectResult.observe(this) { datas ->
            onCollectResult(datas)
        }
        viewModel.getEmptyPageLiveData().observe(this) { bean ->
            onErrorReceived(bean)
        }

        setupViewPager()
        subscribeEvents()
    }

    /**
     * Returns true on the first bean whose `id` equals `radioNo`. It returns false when the
     * service is missing or its list is empty.
     */
    private fun isInFmList(): Boolean {
        if ((AudioService.getInstance()?.fmList?.size ?: 0) > 0) {
            AudioService.getInstance()?.fmList?.forEachIndexed { index, datas ->
                if (radioNo.equals(datas.id)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the first bean flagged `isSelect`, or null if none is flagged, for example before
     * any page has been selected.
     */
    private fun getSelectedBean(): FmEntity.DatasBean? {
        fmList.forEach {
            if (it.isSelect) {
                return it
            }
        }
        return null
    }

    /**
     * 处理事件
     */
    private fun subscribeEvents() {

        // The previous subscription is disposed first, so calling this again never delivers each
        // event twice.
        SubscriptionManager.dispose(disposable)
        disposable = EventBus.getDefault()
            .toObservable(FmListEvent::class.java)
            .observeOn(Rx1SchedulerProvider.mainThread())
            .subscribe { event: FmListEvent ->
                onPlayEvent(event)
            }
        SubscriptionManager.add(disposable)
    }

    /**
     * 处理播放服务发来的事件
     */
    private fun onPlayEvent(event: FmListEvent) {
        // Type 1, 2 or 4 updates the play controls. Type 3 syncs a station's collect flag. Any
        // other type is only logged.
        MutedLog.debug("event:" + JSON.toJSONString(event))
        when (event.type) {
            1, 2, 4 -> updatePlayState(event)
            // Only the first bean with the matching `radioNo` is updated. The header icon changes
            // only if the station on screen is that same one.
            3 -> {
                if (event.currentFm != null) {
                    for (item in fmList) {
                        if (item.radioNo.equals(event.currentFm!!.radioNo)) {
                            item.collectFlag = event.currentFm!!.collectFlag
                            break
                        }
                    }
                    if (fmList[findViewById<ViewPager2>(R.id.rcv_list).currentItem].radioNo.equals(event.currentFm!!.radioNo)) {
                        findViewById<AppCompatImageView>(R.id.iv_topbar_right).setImageResource(if (event.currentFm!!.collectFlag == 1) R.drawable.svg_radioplayer_collect_on else R.drawable.svg_radioplayer_collect_off)
                    }
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun setupViewPager() {
        /*
        * 构造CompositePageTransformer,通过addTransformer方法添加想要的PageTransformer
        * 需要注意的是添加PageTransformer是有顺序的,例如先添加ScaleInTransformer和后添加
        * ScaleInTransformer效果是不一样的
        * */
        val compositePageTransformer = CompositePageTransformer()
        findViewById<ViewPager2>(R.id.rcv_list).setPageTransformer(compositePageTransformer)

        // With these values, each side of the inner RecyclerView gets 12+22 = 34dp of padding,
        // neighbouring pages are 22dp apart, and side pages are scaled to 0.94.
        addPageTransformers(compositePageTransformer, 12, 12, 22, 0.94f)

        // Binds each item from `fmList`. It sets a default card shadow, recolours the shadow from
        // the cover bitmap once loaded, and loads the cover with a placeholder.
        findViewById<ViewPager2>(R.id.rcv_list).setupPagerAdapter(R.layout.rcv_item_act_radioplay, fmList) {
            setConvertCallback { holder, item ->
                val layout = holder.getView<QMUIConstraintLayout>(R.id.cl_bg)
                layout.shadowAlpha = 1f
                layout.shadowColor = Color.parseColor("#589CFF")
                layout.shadowElevation = DimenUtil.dp2px(20)
                layout.radius = DimenUtil.dp2px(12)

                GlideUtils.loadBitmap(this@RadioPalyActivity, item.icon_url,
                                       object : GlideUtils.Callback<Bitmap> {
                                           override fun accept(t: Bitmap) {
                                               // The sampled pixel sits 10px in from the
                                               // bottom-right corner, so a 200x200 bitmap is read
                                               // at (190, 190). A bitmap of 10px or less on a side
                                               // gives a coordinate outside the bitmap.
                                               val interval = 10
                                               val pixel = t.getPixel(
                                                   t.width - interval,
                                                   t.height - interval
                                                                            )
                                               // Alpha is forced to 255, so a transparent corner
                                               // still gives an opaque shadow colour.
                                               val pixelColor = Color.argb(
                                                   255,
                                                   Color.red(pixel),
                                                   Color.green(pixel),
                                                   Color.blue(pixel)
                                                                          )
                                               // A pure white sample is replaced by a grey.
                                               layout.shadowColor =
                                                   (if (pixelColor == Color.parseColor("#ffffff")) Color.parseColor(
                                                       "#999999"
                                                                                                                   ) else pixelColor)
                                           }
                                       })
                GlideUtils.loadImageWithPlaceholder(this@RadioPalyActivity, item.icon_url, holder.getView<ImageView>(com.zalravia.common.R.id.iv_cover), R.mipmap.ic_place_bg_vertical)
            }
        }

        // Page selection drives the whole screen state: the header texts, the collect icon, the
        // page background, the selection flags and the service's list.
        findViewById<ViewPager2>(R.id.rcv_list).registerOnPageChangeCallback(object
                                                                                 : ViewPager2.OnPageChangeCallback() {
            @SuppressLint("CheckResult")
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val station = fmList[position]

                MutedLog.debug("==s==" + station.description)

                // An empty or null description falls back to a greeting prefix followed by the
                // station title.
                findViewById<TextView>(R.id.tv_desc).text = (if (station.description != null && station.description?.isNotEmpty() == true) station.description else "欢迎收听" + station.title).toString()
                findViewById<CustomFontTextView>(R.id.tv_topbar_title).text = station.title.toString()
                // A `collectFlag` of 1 shows the "on" icon, and any other value, null included,
                // shows "off". The background block that follows fetches the bitmap with Glide's
                // blocking `submit().get()`, so it runs on the IO scheduler. It posts the cropped
                // top portion to `iv_top_bg` on the main thread, and a load failure is only
                // logged.
                findViewById<AppCompatImageView>(R.id.iv_topbar_right).setImageResource(if (station.collectFlag != null && station.collectFlag == 1) R.drawable.svg_radioplayer_collect_on else R.drawable.svg_radioplayer_collect_off)
                // 更换整个页面的背景图

                ApiObservable.create<Bitmap> { emitter ->
                    emitter.onNext(
                            Glide.with(this@RadioPalyActivity)
                                    .asBitmap()
                                    .load(station.imgUrl)
                                    .submit()
                                    .get())
                }.subscribeOn(IoScheduler.io())
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe({ t: Bitmap ->
                            Glide.with(this@RadioPalyActivity).load(
                                    ScreenshotHelper.cropTopPortion(
                                            t
                                                                   )
                                                                         ).into(findViewById<AppCompatImageView>(R.id.iv_top_bg))
                        }, { e: Throwable ->
                            MutedLog.debug("page background not loaded: " + e.message)
                        })

                // 先清空选中状态
                for (i in 0 until fmList.size) {
                    // Exactly one bean, the one at `position`, ends up flagged. `getSelectedBean`
                    // and `setCurrentViewPager` rely on this.
                    fmList[i].isSelect = position == i
                }
                // 开始播放服务
                startPlayService()
            }
        })
    }

    /**
     * 更新播放状态
     */
    private fun updatePlayState(event: FmListEvent) {
        // Types 1 and 4 show the loading animation. Type 2 shows the playing or paused icon
        // according to `isPlaying`.
        if (1 == event.type || 4 == event.type) {
            Glide.with(this)
                .load(R.drawable.gif_radio_palayer_loading)
                .into(findViewById<AppCompatImageView>(R.id.iv_player_status))
        } else {
            if (event.isPlaying) {
                Glide.with(this)
                    .load(R.drawable.svg_radio_palayer_statu_playing)
                    .into(findViewById<AppCompatImageView>(R.id.iv_player_status))
            } else {
                Glide.with(this)
                    .load(R.drawable.svg_radio_palayer_statu_pasue)
                    .into(findViewById<AppCompatImageView>(R.id.iv_player_status))
            }
        }

        // The previous button is disabled on the first page.
        findViewById<AppCompatImageView>(R.id.iv_player_up).isEnabled =
                findViewById<ViewPager2>(R.id.rcv_list).currentItem != 0

        // The next button is disabled on the last page. With 5 items, page 4 gives 4 < 4, which is
        // false. A missing adapter counts as 0 items, which also disables it.
        findViewById<AppCompatImageView>(R.id.iv_player_next).isEnabled =
                findViewById<ViewPager2>(R.id.rcv_list).currentItem < (findViewById<ViewPager2>(
                        R.id.rcv_list
                                                                                         ).adapter?.itemCount ?: 0) - 1


        // A type 2 event never rebuilds the pages. Types 1 and 4 rebuild them only when they carry
        // a non-empty list.
        if (event.type != 2 && event.fmList != null && event.fmList!!.size > 0) {
            resetPage(event.fmList!!)
        }
    }

    /**
     * 处理电台列表
     */
    private fun onRadioListLoaded(datas: RadioListDatas?) {
        // A null or empty list triggers a fresh `collectRadio` call with the same `radioNoList`.
        if (datas?.list == null || datas?.list!!.isEmpty()) {
            viewModel.collectRadio(radioNoList ?: "")
        } else {
            // On a non-empty list, the pager jumps to `radioNo` without animation and the list is
            // handed to the service.
            resetPage(datas!!.list!!, radioNo, false)
            startPlayService()
        }
    }

    /**
     * 收藏结果
     */
    private fun onCollectResult(datas: LanCollectResultDatas?) {
        // On success, the header icon changes only if the result's id matches the selected
        // station. The collect flag is then written to both this screen's list and the service's
        // list, so both show the same state.
        if (datas?.isSuccess == true) {
            val selectedRadioNo = getSelectedBean()?.radioNo
            if (selectedRadioNo == datas?.id) {
                findViewById<AppCompatImageView>(R.id.iv_topbar_right).setImageResource(if (datas.isCollect == true) R.drawable.svg_radioplayer_collect_on else R.drawable.svg_radioplayer_collect_off)
            }
            fmList.forEach {
                if (it.radioNo == datas?.id) {
                    it.collectFlag = if (datas?.isCollect == true) 1 else 0
                }
            }

            AudioService.getInstance().fmList.forEach {
                if (it.radioNo == datas?.id) {
                    it.collectFlag = if (datas?.isCollect == true) 1 else 0
                }
            }

            if (datas.isCollect == true) {
                ToastUtils.show(this, "已收藏")
            } else {
                ToastUtils.show(this, "已取消收藏")

            }
        } else {
            // On failure, the toast text depends on whether the attempt was to collect or to
            // remove a collect.
            if (datas?.isCollect == true) {
                ToastUtils.show(this, "收藏失败了")
            } else {
                ToastUtils.show(this, "取消收藏失败了")
            }
        }
    }

    /**
     * 显示错误信息
     */
    private fun onErrorReceived(bean: EmptyPageBean) {
        // Shows the error text from the view model's empty-page data.
        ToastUtils.show(this, bean.errorStr)
    }

    /**
     * 重新刷新页面
     */
    fun resetPage(list: List<FmEntity.DatasBean>, selectedId: String? = "", smoothScroll: Boolean? = true) {
        // The order is: replace the contents, notify the adapter, mark the station matching selectedId by
        // id, then scroll. An empty selectedId keeps whatever isSelect flags the given beans have.
        fmList.clear()
        fmList.addAll(list)
        findViewById<ViewPager2>(R.id.rcv_list).getPagerBaseQuickAdapter<FmEntity.DatasBean>()?.notifyDataSetChanged()

        if (selectedId?.isNotEmpty() == true) {
            fmList.forEachIndexed { index, datas ->
                fmList[index].isSelect = selectedId.equals(datas.id)
            }
        }
        setCurrentViewPager(smoothScroll)
    }

    /**
     * @param mCompositePageTransformer transformer
     * @param pageMargin 左侧页面露出的距离 单位dp
     * @param leftRightPageMargin 右侧页面露出的距离 单位dp
     * @param itemPadding 页面间间距 单位dp
     * @param scale 边缘页面缩小比例
     */
    private fun addPageTransformers(
        mCompositePageTransformer: CompositePageTransformer, pageMargin: Int, leftRightPageMargin: Int, itemPadding: Int, scale: Float
                                   ) {
        // A side padding is zero when its margin is zero. Otherwise it is the margin plus the item
        // gap, converted from dp to pixels.
        val padding = if (pageMargin > 0) BannerUtils.dp2px(pageMargin + itemPadding.toFloat()).toInt() else 0
        val pad = if (leftRightPageMargin > 0) BannerUtils.dp2px(leftRightPageMargin + itemPadding.toFloat()).toInt() else 0

        if (itemPadding > 0) mCompositePageTransformer
                .addTransformer(MarginPageTransformer(BannerUtils.dp2px(itemPadding.toFloat()).toInt()))

        // Scaling is added only for a factor strictly between 0 and 1, so a value of 1 or more
        // leaves pages unscaled.
        if (scale < 1f && scale > 0f) {
            mCompositePageTransformer.addTransformer(ScaleInTransformer(scale))
        }

        // The alpha transformer is always added last, after margin and scale.
        mCompositePageTransformer.addTransformer(AlphaPageTransformer(0.8f))
        setRecyclerPadding(padding, pad)
    }


    /**
     * 设置当前页面
     */
    fun setCurrentViewPager(smoothScroll: Boolean? = true) {
        // This scrolls to the first selected bean only when it isn't already current. With no
        // selection, nothing scrolls. smoothScroll must not be null.
        fmList.forEachIndexed { index, datas ->
            if (datas.isSelect) {
                if (findViewById<ViewPager2>(R.id.rcv_list).currentItem != index && findViewById<ViewPager2>(
                                R.id.rcv_list
                                                                                                        ).currentItem != index) {
                    findViewById<ViewPager2>(R.id.rcv_list).setCurrentItem(index, smoothScroll!!)
                    return
                }
            }
        }
    }

    /**
     * 设置内部RecyclerView的内边距，让两侧页面能露出来
     */
    private fun setRecyclerPadding(padding: Int, per: Int) {
        // ViewPager2 keeps its RecyclerView as child 0. Padding that view is what lets
        // neighbouring pages show at the edges.
        val recyclerView = findViewById<ViewPager2>(R.id.rcv_list).getChildAt(0) as RecyclerView
        if (findViewById<ViewPager2>(R.id.rcv_list).orientation == ViewPager2.ORIENTATION_VERTICAL) {
            recyclerView.setPadding(0, padding, 0, per)
        } else {
            recyclerView.setPadding(padding, 0, per, 0)
        }
        // Turning off `clipToPadding` lets the side pages draw inside the padded area instead of
        // being cut off.
        recyclerView.clipToPadding = false
    }

    /**
     * 开始播放
     */
    private fun startPlayService() {
        // With no stations, the service is not started.
        if (fmList.isEmpty()) {
            return
        }
        val intent = Intent()
        intent.setClass(this@RadioPalyActivity, AudioService::class.java)
        intent.putExtra("COMMOND", 256)
        // The full list is sent, with its current `isSelect` flags, together with command code 256
        // under the `COMMOND` key.
        intent.putParcelableArrayListExtra("INIT_FM", fmList)
        ProgramLauncher.startAudioService(this, intent)
    }


    override fun onClick(view: View?) {
        // Clicks that `ClickUtils` reports as too fast are dropped before any command is sent.
        if (ClickUtils.isFastClick(view)) {
            return
        }
        val intent = Intent()
        // Each of the four views sends its own command code to the service and changes nothing on
        // screen directly. The icons here change only through event handling and collect results.
        if (view == findViewById<AppCompatImageView>(R.id.iv_player_up)) {
            intent.setClass(this, AudioService::class.java)
            intent.putExtra("COMMOND", 259)
            ProgramLauncher.startAudioService(this, intent)
        } else if (view == findViewById<AppCompatImageView>(R.id.iv_player_status)) {
            intent.setClass(this, AudioService::class.java)
            intent.putExtra("COMMOND", 257)
            ProgramLauncher.startAudioService(this, intent)
        } else if (view == findViewById<AppCompatImageView>(R.id.iv_player_next)) {
            intent.setClass(this, AudioService::class.java)
            intent.putExtra("COMMOND", 260)
            ProgramLauncher.startAudioService(this, intent)
        } else if (view == findViewById<AppCompatImageView>(R.id.iv_topbar_right)) {
            intent.setClass(this, AudioService::class.java)
            intent.putExtra("COMMOND", 275)
            ProgramLauncher.startAudioService(this, intent)
        }
    }


    /**
     * Disposing the event subscription before calling `super` stops events from reaching views of
     * a destroyed screen.
     */
    override fun onDestroy() {
        SubscriptionManager.dispose(disposable)
        super.onDestroy()
    }

}
