/*
 * Shows the words of one unit, lets the user collect or uncollect each word and play its audio.
 * initData reads the unit number and name from the intent, creates one MediaPlayer and wires the
 * list and pull-to-refresh. loadData sends the unit JSON to the presenter, whose callbacks fill
 * the adapter, update a row's collect flag or show a retry action on the empty view. Each collect
 * result is mirrored into the LitePal local database, keyed by the current user's number and the
 * word number.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.bean.db.UnitWordsData
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.UnitWordsAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import org.litepal.LitePal
import unnamed.ClickUtils
import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.NetworkState
import unnamed.ToastUtils
import unnamed.UnitNoteView
import unnamed.UnitWordsModel
import unnamed.UserSession
import unnamed.WordCollectPresenter
import unnamed.WordCollectView

class UnitWordsActivity : BaseMvpActivity<UnitNoteView, WordCollectView, WordCollectPresenter>(), WordCollectView, SwipeRefreshLayout.OnRefreshListener {

    private var unitNo: String = ""
    private var unitName: String = ""
    private var adapter: UnitWordsAdapter? = null
    private var emptyView: QMUIEmptyViewCustom? = null
    private var words: ArrayList<UnitWordsData>? = null
    private var mediaPlayer: MediaPlayer? = null
    private var selectedPosition = 0

    override fun getLayoutId(): Int = R.layout.activity_unit_words
    override fun getTitleText(): String = "单元单词-老"
    override fun createModel(): UnitNoteView = UnitWordsModel()
    override fun createPresenter(): WordCollectPresenter = WordCollectPresenter()
    override fun createView(): WordCollectView = this

    override fun initData(bundle: Bundle?) {
        // Missing extras fall back to an empty string, so buildUnitJson then sends "unitNo" as ""
        // rather than null.
        unitNo = intent.getStringExtra(IntentExtras.unitNoKey) ?: ""
        unitName = intent.getStringExtra(IntentExtras.unitNameKey) ?: ""

        findView<CustomFontTextView>(R.id.tv_topbar_title).text = unitName
        // One player serves every row; it is reset before each playback and released in onDestroy.
        mediaPlayer = MediaPlayer()

        initRecyclerView()
        initRefresh()
    }

    override fun loadData() {
        presenter?.loadUnitWords(buildUnitJson())
    }

    override fun onUnitWordsLoaded(datas: List<UnitWordsData>) {
        adapter?.replaceData(datas)
    }

    override fun onCollectSuccess(position: Int, subverterCollectFlag: Int, updateTime: Long?) {
        // position is the row whose save icon was tapped for this collect or cancel request.
        val currentData = adapter?.data!![position]
        // Any stored row for this user and word is deleted first, so a collect does not pile up
        // duplicate rows and a cancel removes the stored copy.
        LitePal.deleteAll(UnitWordsData::class.java, "userNo = ? and wordNo = ?", UserSession.CurrentUser.userNo.toString(), currentData.wordNo)

        // Flag 1 means collected, matching the tap handler, which routes a row with flag 1 to
        // cancelCollectWord.
        if (subverterCollectFlag == 1) {
            currentData.userNo = UserSession.CurrentUser.userNo
            currentData.updateTime = updateTime
            currentData.save()
            MutedLog.debug("")
        }

        // The new flag decides the next tap on this row's save icon; notifyItemChanged redraws
        // only this row.
        adapter?.data!![position].subverterCollectFlag = subverterCollectFlag
        adapter?.notifyItemChanged(position)
    }

    override fun onError(retryFlag: Int, errorMsg: String?) {
        // The retry action reloads with the same unit JSON that loadData sent.
        emptyView?.showEmptyWithAction(retryFlag, View.OnClickListener {
            presenter.loadUnitWords(buildUnitJson())
        })
    }

    @SuppressLint("WrongConstant")
    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        words = ArrayList()

        findView<RecyclerView>(R.id.rcvList).layoutManager = manager
        // The adapter starts over the empty words list; onUnitWordsLoaded later swaps in the
        // loaded data with replaceData.
        adapter = UnitWordsAdapter(R.layout.act_unitwords_rcv_item, words!!)
        adapter?.bindToRecyclerView(findView<RecyclerView>(R.id.rcvList))
        adapter?.disableLoadMoreIfNotFullPage()

        emptyView = QMUIEmptyViewCustom(this)
        adapter?.setEmptyView(emptyView)
        // The list is only filled by replaceData, so load-more paging is switched off.
        adapter?.setEnableLoadMore(false)

        adapter?.setOnItemClickListener { _, _, position ->
            val data = adapter?.data!![position]
        }

        adapter?.setOnItemChildClickListener { _, view, position ->
            if (ClickUtils.isFastClick(view)) return@setOnItemChildClickListener
            selectedPosition = position
            val data = adapter?.data?.get(position)
            when (view.id) {
                R.id.iv_save -> {
                    if (data?.subverterCollectFlag == 1) {
                        // The two requests take different bodies: for word "W1", cancelling sends
                        // {"idList":["W1"]}, while collecting sends {"wordNo":"W1"}.
                        presenter?.cancelCollectWord(buildCollectJson(data?.wordNo ?: ""), position)
                    } else {
                        presenter?.collectWord(buildWordJson(data?.wordNo ?: ""), position)
                    }
                }
                R.id.iv_paly -> {
                    // The network is checked before the URL, so offline taps only show the network
                    // error toast.
                    if (!NetworkState.isNetworkOnline(this)) {
                        ToastUtils.show(this, getString(R.string.net_error))
                        return@setOnItemChildClickListener
                    }

                    // Empty URLs, or ones not starting with "http", are rejected before the player
                    // is touched.
                    if (TextUtils.isEmpty(data?.wordAudioUrl) || !data?.wordAudioUrl!!.startsWith("http")) {
                        ToastUtils.show(this, "播放地址无效")
                        return@setOnItemChildClickListener
                    }
                    // reset returns the player to idle so a new source can be set after an earlier
                    // play; prepareAsync returns at once and the prepared listener starts
                    // playback.
                    mediaPlayer?.reset()
                    mediaPlayer?.setDataSource(data?.wordAudioUrl!!)
                    mediaPlayer?.prepareAsync()
                    mediaPlayer?.setOnPreparedListener { mp ->
                        mediaPlayer?.start()
                    }
                }
            }
        }
    }

    private fun initRefresh() {
        findView<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener(this)
        findView<SwipeRefreshLayout>(R.id.spl_refresh).setColorSchemeColors(ContextCompat.getColor(this, R.color.themeColor))
    }

    private fun buildWordJson(wordNo: String): JSONObject {
        return JSONObject().apply {
            put("wordNo", wordNo)
        }
    }

    private fun buildUnitJson(): JSONObject {
        return JSONObject().apply {
            put("unitNo", unitNo)
        }
    }

    private fun buildCollectJson(wordNo: String): JSONObject {
        return JSONObject().apply {
            val evalIds = JSONArray()
            evalIds.add(wordNo)
            put("idList", evalIds)
        }
    }

    override fun onRefresh() {
        // A pull only stops the spinner; it does not reload the words.
        findView<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // After release this player cannot be used again, so it is only done when the activity is
        // destroyed.
        mediaPlayer?.stop()
        mediaPlayer?.release()
    }

    /**
     * Maps view ids to views found once; a lookup that finds nothing is not stored, so it is tried
     * again on the next call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // Finds a view by id, caching it once found.
    fun <T : View> findView(viewId: Int): T {
        // The cast to T is unchecked, so asking for the wrong view type fails with a
        // ClassCastException at the caller's use, not here.
        @Suppress("UNCHECKED_CAST")
        return (viewCache[viewId] ?: findViewById<View>(viewId)?.also { viewCache[viewId] = it }) as T
    }
}
