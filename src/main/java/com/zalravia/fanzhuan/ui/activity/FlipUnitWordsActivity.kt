/*
 * Shows the words of one unit, chosen by intent extras, in a list where each row can be collected
 * into or removed from the user's word book, or have its audio played. initData reads the unit
 * number and title, creates one shared MediaPlayer and sets up the list and refresh layout.
 * loadData asks the view model for the unit's words. onLoadingHidden attaches the observers that
 * fill the adapter, show empty pages and apply collect results. The position field links a row's
 * button click to the later collect response, and playingTab tracks which row's status currently
 * shows as playing.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.common.widget.CustomFontTextView
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.UnitWordsAdapter
import com.zalravia.fanzhuan.viewmodel.UnitWordsActViewModel
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.db.UnitWordsTab
import org.litepal.LitePal
import unnamed.ClickUtils
import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.NetworkState
import unnamed.StatusBarUtil
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.ViewUtils

@Route(path = "/flip/unitWords")
class FlipUnitWordsActivity : CommonVMActivity<UnitWordsActViewModel>(),
    SwipeRefreshLayout.OnRefreshListener {

    private var adapter: UnitWordsAdapter? = null
    private var emptyView: FlipQMUIEmptyViewCustom? = null
    /**
     * The same list instance is handed to the adapter in initRecyclerView; loaded words later
     * replace the adapter's data rather than being added here.
     */
    private var words: ArrayList<UnitWordsTab>? = null
    private var unitNo: String = ""
    private var title = ""
    /**
     * One player serves every row; it is reset before each new source and released and set to null
     * in onDestroy.
     */
    private var mediaPlayer : MediaPlayer?=null
    /**
     * Row whose status was last set to 1, so that it can be set back to 0 when another row starts
     * playing or playback completes.
     */
    private var playingTab: UnitWordsTab?=null
    /**
     * Index of the last clicked child view; the collect observer reads it when the response
     * arrives, so a result is applied to whichever row was clicked most recently.
     */
    private var position: Int=0


    override fun getLayoutId(): Int {
        return R.layout.flip_activity_unit_words
    }

    override fun getTitleText(): String {
        return "单元单词"
    }

    override fun initData(bundle: Bundle?) {
        // Missing extras fall back to empty strings, so unitNo is never null when buildUnitNoParam
        // sends it.
        unitNo = intent.getStringExtra(IntentExtras.unitNo)?:""
        title = intent.getStringExtra(IntentExtras.title)?:""
        findViewById<CustomFontTextView>(R.id.tv_topbar_title).setText(this.title)

        // Created before the list is wired, since the play handler in initRecyclerView uses it.
        mediaPlayer = MediaPlayer()
        initRecyclerView()
        initRefreshLayout()
    }

    override fun onRefresh() {
        // Pulling to refresh only stops the spinner; it does not request the words again.
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).isRefreshing = false
    }

    override fun onDestroy() {
        // After this, the ?. calls on the player do nothing if a listener fires late.
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }


    @SuppressLint("WrongConstant")
    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        words = arrayListOf()
        findViewById<RecyclerView>(R.id.rcvList).layoutManager = linearLayoutManager
        adapter  = UnitWordsAdapter(R.layout.flip_act_unitwords_rcv_item, words!!)
        adapter?.bindToRecyclerView(findViewById(R.id.rcvList))
        adapter?.disableLoadMoreIfNotFullPage()
        emptyView = FlipQMUIEmptyViewCustom(this)
        // Shown when the adapter has no rows; its type and text are set by the emptyPageLiveData
        // observer.
        adapter?.emptyView = emptyView
        adapter?.setEnableLoadMore(false)
        //adapter的点击
        adapter?.setOnItemClickListener { adapter, view, position ->
            val wordTab = this.adapter?.data!![position] as UnitWordsTab
        }

        adapter?.setOnItemChildClickListener { adapter, view, pos ->
            if (ClickUtils.isFastClick(view)){
                return@setOnItemChildClickListener
            }
            position= pos
            val wordTab = this.adapter?.data?.get(pos) as UnitWordsTab?
            when(view.id){
                R.id.iv_save ->{
                    //保存
                    if(UserSession.isWordCollected(wordTab?.wordNo?:"")){
                        viewModel?.loadCollectWords(buildWordNosParam(wordTab?.wordNo?:""))
                    }else{
                        viewModel?.loadCollectWordsPage(buildWordNoParam(wordTab?.wordNo?:""))
                    }
                }
                R.id.iv_paly ->{
                    //点击播放
                    when {
                        // The checks run in order, and the first that fails returns without
                        // touching the player.
                        !NetworkState.isNetworkOnline(this) ->{
                            ToastUtils.showToast(this,getString(com.zalravia.common.R.string.net_error))
                            return@setOnItemChildClickListener
                        }
                        TextUtils.isEmpty(wordTab?.wordAudioUrl) ->{
                            ToastUtils.showToast(this,"音频地址无效")
                            MutedLog.error("wordAudioUrl:${wordTab?.wordAudioUrl}")
                            return@setOnItemChildClickListener
                        }
                        // Only addresses starting with "http" are played, which includes "https".
                        !wordTab?.wordAudioUrl!!.startsWith("http") ->{
                            ToastUtils.showToast(this,"音频地址无效")
                            MutedLog.error("wordAudioUrl:${wordTab?.wordAudioUrl}")
                            return@setOnItemChildClickListener
                        }
                    }
                    val audioUrl = wordTab!!.wordAudioUrl!!

                    // Resetting returns the player to idle so a new source can be set even while
                    // another word is still playing.
                    mediaPlayer?.reset()
                    mediaPlayer?.setDataSource(audioUrl)
                    // Preparation runs in the background, and playback starts only in the prepared
                    // listener below.
                    mediaPlayer?.prepareAsync()
                    mediaPlayer?.setOnPreparedListener {
                        mediaPlayer?.start()
                        wordTab.status?.value=1
                        // Example: row A is playing and row B is tapped; B's status becomes 1, A's
                        // becomes 0, and playingTab becomes B.
                        if(wordTab!=playingTab){
                            playingTab?.status?.value=0
                            playingTab=wordTab
                        }
                    }
                    // Completion clears only the tracked row, leaving others unchanged.
                    mediaPlayer?.setOnCompletionListener {
                        playingTab?.status?.value=0
                    }
                }
            }
        }
    }

    private fun initRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setOnRefreshListener(this)//设置刷新监听
        findViewById<SwipeRefreshLayout>(R.id.spl_refresh).setColorSchemeColors(ContextCompat.getColor(this,com.zalravia.library_res.R.color.themeColor))
    }


    /**
     * The result arrives on unitWords, which is observed in onLoadingHidden.
     */
    override fun loadData() {
        viewModel?.loadUnitWords(buildUnitNoParam())
    }



    override fun onLoadingHidden() {
        StatusBarUtil.setStatusBar(this)
        val topBar = findViewById<View>(R.id.topbar)
        StatusBarUtil.setTopPadding(topBar)


        //加载信息监听
        viewModel?.emptyPageLiveData?.observe(this, Observer {
            // The retry click sends the same unit request again.
            emptyView?.showEmptyTypeWithTextAndListener(it.pageType, it.errorStr,View.OnClickListener { viewModel?.loadUnitWords(buildUnitNoParam()) })
        })

        //数据监听
        viewModel?.unitWords?.observe(this, Observer {
            // A null list and an empty list both lead to the no-words empty page instead of
            // changing the adapter.
            if (it.list!=null){
                val words = it.list!!
                if(words.size>0){
                    adapter?.replaceData(it.list!!)
                }else {
                    viewModel.showEmptyPage(EmptyPageBean("", EmptyPageBean.EMPTY_TYPE_NO_WORDS))
                }
            }else {
                viewModel.showEmptyPage(EmptyPageBean("", EmptyPageBean.EMPTY_TYPE_NO_WORDS))
            }
        })
        //收藏监听
        viewModel?.collectWords?.observe(this, Observer {
            // The row is looked up by position when the response arrives, not when the click
            // happened.
            val tab = adapter?.data!![position] as UnitWordsTab
            // A tag of 1 means the word was added, so it takes the returned updateTime and is
            // saved locally; any other tag deletes the local rows for this user and word.
            if(it.tag==1){
                tab.updateTime = it.updateTime
                //保存到生词本
                UserSession.saveWord(tab)
                MutedLog.debug("${tab.word}-已新增")
                ViewUtils.showToast("已收藏至生词本")
            }else{
                LitePal.deleteAll(UnitWordsTab::class.java,"userNo = ? and wordNo = ?",UserSession.userNo.toString(),tab.wordNo)
                ViewUtils.showToast("已取消收藏")
            }
            // Only that row is redrawn, so its icon shows the new collected state.
            adapter?.notifyItemChanged(position)
        })
    }

    private fun buildWordNoParam(wordNo:String):JSONObject{
        val obj = JSONObject()
        obj["wordNo"] = wordNo
        return obj
    }

    private fun buildUnitNoParam():JSONObject{
        val obj = JSONObject()
        obj["unitNo"] = unitNo
        return obj
    }

    /**
     * The single wordNo is wrapped in an array under "wordNos", unlike buildWordNoParam, which
     * sends a plain "wordNo" field.
     */
    private fun buildWordNosParam(wordNo:String):JSONObject{
        val obj = JSONObject()
        val arr = JSONArray()
        arr.add(wordNo)
        obj["wordNos"] = arr
        return obj
    }

}
