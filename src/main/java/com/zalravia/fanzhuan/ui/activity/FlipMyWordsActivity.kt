/*
 * Shows the user's saved word list and lets them search, sort, play, loop and delete words. Each
 * result from the view model refills the adapter, the letter tabs, the word count and the empty
 * view. Two flags, tabSyncing and listSyncing, stop the letter tabs and the list from scrolling
 * each other back and forth. A single row is played through its own MediaPlayer. Play-all uses
 * WordPlayer and walks the adapter items by their isSelected flag: after each word ends,
 * nextWordRunnable is posted on flipWordDuration with the chosen delay. Edit mode sets isEdit on
 * every item, and the checkboxes write isCheck, which the delete flow collects.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.FlipQMUIEmptyViewCustom
import com.zalravia.common.widget.verticaltablayout.VerticalTabLayout
import com.zalravia.common.widget.verticaltablayout.widget.TabView
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.adapter.MyWordsAdapter
import com.zalravia.fanzhuan.viewmodel.MyWordsActViewModel
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.MenuBean
import com.zalravia.library_model.bean.MyWordsActResult
import com.zalravia.library_model.db.UnitWordsTab
import kotlinx.android.synthetic.main.flip_activity_my_words.*
import unnamed.ClickUtils
import unnamed.TitledConfirmDialog
import unnamed.DimenUtil
import unnamed.EventTracker
import unnamed.ListPopup
import unnamed.MutedLog
import unnamed.NetworkState
import unnamed.PopupBuilder
import unnamed.RouteNavigator
import unnamed.TextFilters
import unnamed.ToastUtils
import unnamed.WordPlayer

/**
 * 我的生词列表
 */
@Route(path = "/flip/myWords")
class FlipMyWordsActivity : CommonVMActivity<MyWordsActViewModel>(), View.OnClickListener {

    /**
     * The adapter's items hold all per-row state: isSelected for play-all, isCheck for delete and
     * isEdit for edit mode. The methods below read these flags instead of keeping their own index.
     */
    var myWordsAdapter: MyWordsAdapter? = null
    /**
     * Created in initRecycler and handed to the adapter as its empty view. The observer switches
     * it to the no-words type, and its retry action fetches the list again.
     */
    private var emptyView: FlipQMUIEmptyViewCustom? = null  //当前界面无数据时显示的自定义view
    var layoutManager: LinearLayoutManager? = null
    /**
     * Plays a single row's audio and is separate from player. Both are released in onDestroy.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Drives play-all. initPlayer releases it and builds a new one, including after a playback
     * error.
     */
    private var player: WordPlayer? = null
    /**
     * The initial list handed to the adapter. Later results replace the adapter data through
     * replaceData.
     */
    private var words: ArrayList<UnitWordsTab>? = null

    //true：点击tab触发的列表滚动，列表停止后不再反向同步tab
    var tabSyncing = false

    //true：列表滚动触发的tab选中，onTabSelected()中不再滚动列表
    var listSyncing = false
    /**
     * Set on every row child click to the index of the tapped row.
     */
    private var position: Int = 0                 //记录当前item位置
    /**
     * The row whose status was last set to 1 by the single-row MediaPlayer. When a different row
     * starts, this one's status goes back to 0, so only one row shows as playing.
     */
    private var currentWord: UnitWordsTab? = null
    /**
     * Built on the first tap by showSortPopup and reused after that.
     */
    private var popSort: ListPopup? = null                 // 排序列表弹窗
    private var pop: ListPopup? = null                 // 时间间隔列表弹窗
    /**
     * Toggled by toggleLoop, which maps true to REPEAT_MODE_ALL and false to REPEAT_MODE_OFF on
     * player.
     */
    private var loopEnabled = false
    /**
     * Seconds between words in play-all. It is multiplied by 1000 when nextWordRunnable is posted,
     * and the duration popup sets it to 1, 5, 10 or 15.
     */
    private var wordIntervalduration: Long? = 1L
    private var content: String = ""
    private var lastContent: String = ""
    /**
     * Starts true to match the show icon set in initViews. Each tap on iv_topbar_right1 flips it.
     */
    private var descriptionVisible = true
    /**
     * The observer runs on every result. Without this guard, each refresh would add another tab
     * listener, and one tap would run the scroll logic several times.
     */
    private var tabListenerAdded = false
    /**
     * Always posted and removed through the flipWordDuration view. togglePlayback, stopPlayback
     * and onDestroy cancel it there, so a queued next word cannot fire after a pause.
     */
    private val nextWordRunnable = Runnable {
        // 间隔时间后播放下一个单词
        playNextWord()
    }

    // 倍速列表
    private val speedList = arrayOf(0.7f, 1.0f, 1.25f, 1.5f, 2.0f)

    override fun getLayoutId(): Int = R.layout.flip_activity_my_words

    /**
     * Loads the list once. Any later "word_collect_state" event reloads it, so words collected or
     * removed on another screen show up here.
     */
    override fun initData() {
        viewModel?.fetchVersion()
        // 收藏状态变化时重新加载
        EventTracker.observe<Int>(
            this, "word_collect_state"
        ) {
            viewModel?.fetchVersion()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun observeViewModel() {
        viewModel?.result?.observe(this, Observer<MyWordsActResult> { result ->
            val menus = result.menuBeanDatas
            // Letter tabs appear only when the result carries menu data. Otherwise they become
            // INVISIBLE and keep their layout space.
            if (menus != null && menus.size > 0) {
                tab_letter.visibility = View.VISIBLE
                tab_letter.requestFocus()
                tab_letter.setDatas(menus)
                tab_letter.refreshTabs()
                // Registered only once, on the first result with menu data.
                if (!tabListenerAdded) tab_letter.addOnTabSelectedListener(object : VerticalTabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabView?, position: Int) {
                        // A selection not caused by the scroll listener counts as a user tap.
                        // tabSyncing then makes the next idle scroll skip writing back to the
                        // tabs.
                        if (!listSyncing) {
                            tabSyncing = true
                        }
                        if (!listSyncing) {
                            //点击tab，列表滚动到对应字母的位置
                            val scrollPosition = (tab_letter.datas[position] as MenuBean).mPosition ?: 0
                            scrollToPosition(scrollPosition, rcvList)
                            rcvList.top
                        } else {
                            listSyncing = false
                        }
                    }

                    // Clears the flag so a selection started by the scroll listener cannot block
                    // the list scroll on the next tap.
                    override fun onTabReselected(tab: TabView?, position: Int) { listSyncing = false }
                })
                tabListenerAdded = true
            } else {
                tab_letter.visibility = View.INVISIBLE
            }
            val unitWordsDatas = result.unitWordsDatas
            //编辑状态下新数据同样进入编辑状态
            if (ll_edit_do.visibility == View.VISIBLE && unitWordsDatas != null) {
                unitWordsDatas.forEach {
                    it.isEdit = true
                }
            }
            tv_words_num.text = "共${unitWordsDatas?.size}个单词"
            myWordsAdapter?.replaceData(unitWordsDatas ?: ArrayList())
            // An empty list shows the no-words view with a reload action and hides the top bar
            // controls. Search results skip the hiding.
            if (unitWordsDatas!!.isEmpty()) {
                emptyView?.showEmptyTypeWithListener(EmptyPageBean.EMPTY_TYPE_NO_WORDS) {
                    viewModel?.fetchVersion()
                }
                updateTopBarVisibility(true, result.fromSearch)
            } else {
                updateTopBarVisibility(false, result.fromSearch)
            }
        })
    }

    /**
     * View相关，如果没有需要覆盖此方法
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // Created once here. Each row play resets and reuses it instead of making a new one.
        mediaPlayer = MediaPlayer()
        initPlayer()
        // 右侧排序按钮
        iv_topbar_right.visibility = View.INVISIBLE
        // 右侧注释显示按钮
        iv_topbar_right1.visibility = View.INVISIBLE
        iv_topbar_right1?.setImageResource(com.zalravia.library_res.R.drawable.svg_mywoeds_desc_show)
        //编辑标志
        tv_edit.setOnClickListener(this)
        //删除标志
        tv_delete.setOnClickListener(this)
        //编辑完成
        tv_success.setOnClickListener(this)
        //右侧排序按钮
        iv_topbar_right.setOnClickListener(this)

        iv_topbar_right1.setOnClickListener(this)


        flipWordDuration.setOnClickListener(this)

        // Newlines are filtered and input is capped at 30 characters. The watcher also strips \n
        // and \r before searching, as a second guard.
        et_search.setFilters(arrayOf<InputFilter>(TextFilters.newlineFilter(), InputFilter.LengthFilter(30)))
        et_search?.addTextChangedListener(object : TextWatcher {
            // A change to the query replaces the list. Play-all is stopped and the selection
            // cleared first, so the next play does not point at a stale index.
            override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {
                stopPlayback()
                clearSelection()
                //根据关键词搜索
                viewModel?.searchWords(s.toString().trim().replace("\n", "").replace("\r", ""))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
        initTopBar()
        //初始化列表
        initRecycler()
    }

    /**
     * 界面TopBar名称
     *
     * @return 标题
     */
    override fun getTitleText(): String? {
        return "生词本";
    }

    fun isShowTopBar(): Boolean {
        return true
    }

    /**
     * Reads the current speed from the tag on tv_speed and returns the next one in speedList. For
     * example, 1.25 is at index 2, so the result is 1.5. 2.0 is at index 4, and (4+1)%5 is 0, so
     * it wraps to 0.7. A value not in the list gives index -1 and then 0.7.
     */
    fun cycleSpeed(): Float {
        val tag = tv_speed.tag.toString()
        val currentSpeedActual = tag.toFloat()
        var index = speedList.indexOf(currentSpeedActual)
        index = (index + 1) % speedList.size
        val newSpeed = speedList[index]
        player?.setSpeed(newSpeed)
        return newSpeed
    }

    /**
     * Returns the last item with isSelected set, or 0 when none is, so play-all with nothing
     * selected starts at the first word. selectWord keeps at most one item selected.
     */
    fun getSelectedIndex(): Int {
        var res: Int = 0;
        myWordsAdapter?.data?.forEachIndexed { index, unitWordsTab -> if (unitWordsTab.isSelected == true) res = index }
        return res;
    }

    /**
     * Joins the wordNo of every checked item with commas. For example, checked items 12 and 34
     * build "12,34," and the trailing comma is cut, giving "12,34". If nothing is checked, the
     * result is an empty string.
     */
    fun getCheckedWordNos(): String {
        var res = "";
        myWordsAdapter?.data?.forEachIndexed { index, unitWordsTab ->
            if (unitWordsTab.isCheck ?: false) {
                res += unitWordsTab.wordNo + ","
                MutedLog.debug(unitWordsTab.word + "====" + unitWordsTab.wordNo);
            }
        }
        if (res.isNotEmpty()) {
            res = res.substring(0, res.length - 1)
        }
        MutedLog.debug(res)
        return res;
    }

    /**
     * Only builds the interval popup, once. The click handler calls show afterwards.
     */
    private fun showDurationPopup() {
        if (null == pop) {
            val data = arrayOf("1", "5", "10", "15")
            val list: MutableList<String> = ArrayList()
            list.addAll(data)
            val stringList = list.map { "${it}s" }
            val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
                this,
                R.layout.flip_simple_list_item,
                stringList
            )
            val onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    wordIntervalduration = data[position].toLongOrNull() ?: 1L
                    flipWordDuration.text = "间隔"+"${data[position]}s"
                    pop?.dismiss()
                    pop?.dismiss()
                }
            pop = PopupBuilder.create(
                this,
                DimenUtil.dp(this, 120),
                DimenUtil.dp(this, 300),
                adapter,
                onItemClickListener
            )
                .offsetX(DimenUtil.dp(this, 10))
                .offsetY(DimenUtil.dp(this, 5))
                .anchorPosition(2)
                .selectedIndex(0)
                .focusable(true)
                .onDismiss { }
        }
    }

    /**
     * Only builds the sort popup, once. Picking an entry stops play-all and clears the selection,
     * because re-sorting moves the rows.
     */
    private fun showSortPopup() {
        if (null == popSort) {
            val data = arrayOf("按时间排序", "按字母排序")
            val list: MutableList<String> = ArrayList()
            list.addAll(data)
            val adapter: ArrayAdapter<String> = ArrayAdapter(
                this,
                R.layout.flip_simple_list_item,
                list
            )
            val onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    stopPlayback()
                    clearSelection()
                    //对单词进行排序：index==0 按时间排序   ==1 按字母排序
                    viewModel.sortMode.value = position
                    // Re-sorts the current adapter list instead of fetching from the server, so an
                    // active search filter stays applied.
                    viewModel?.buildResult(myWordsAdapter!!.data)
                    popSort?.dismiss()
                    popSort?.dismiss()
                }
            popSort = PopupBuilder.create(
                this,
                DimenUtil.dp(this, 120),
                DimenUtil.dp(this, 300),
                adapter,
                onItemClickListener
            )
                .offsetX(DimenUtil.dp(this, 10))
                .offsetY(DimenUtil.dp(this, 5))
                .anchorPosition(2)
                .selectedIndex(0)
                .focusable(true)
                .onDismiss { }
        }
    }

    /**
     * 初始化播放器
     */
    private fun initPlayer() {
        // 上一个
        iv_player_up.setOnClickListener(this)
        // 下一个
        iv_player_next.setOnClickListener(this)
        // 速率切换
        tv_speed.setOnClickListener(this)
        // 播放
        ll_play_all.setOnClickListener(this)
        //底部
        iv_player_switch.setOnClickListener(this)
        // 循环按钮
        iv_loop_switch.setOnClickListener(this)
        // The old player is released before a new one is created. Calling this again after an
        // error therefore leaves only one live player.
        player?.release()
        player = null
        player = WordPlayer(this)
        player?.setPlayerListener(object : Player.Listener {
            // Both play icons follow playWhenReady, so they stay in step whichever button started
            // playback.
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                super.onPlayWhenReadyChanged(playWhenReady, reason)
                //播放或停止
                updatePlayIcons(playWhenReady)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                when (playbackState) {
                    // When a word finishes, the next one is queued after the chosen interval. For
                    // example, an interval of 5 gives a delay of 5000 ms.
                    Player.STATE_ENDED -> {
                        val tvdura = flipWordDuration
                        tvdura.postDelayed(nextWordRunnable, (wordIntervalduration ?: 1L) * 1000)
                    }
                }

            }

            // Tells an unreachable network apart from other failures in the toast, resets the
            // icons and rebuilds the player so the next tap starts fresh.
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                //播放错误
                if (NetworkState.isNetworkAvailable(this@FlipMyWordsActivity)) {
                    ToastUtils.showToast(this@FlipMyWordsActivity, "播放异常，请稍后重试");
                } else {
                    ToastUtils.showToast(this@FlipMyWordsActivity, "播放失败，请检查网络连接");
                }
                updatePlayIcons(false)
                // 重新初始化播放器
                initPlayer()
            }
        })
    }

    /**
     * 初始化列表
     */
    @SuppressLint("WrongConstant")
    private fun initRecycler() {
        //设置布局管理器
        layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        words = ArrayList<UnitWordsTab>()
        val rcv = rcvList
        rcv.layoutManager = layoutManager
        // The adapter takes the list by reference. Later rows come through replaceData in the
        // observer.
        myWordsAdapter = MyWordsAdapter(R.layout.flip_act_mywords_rcv_item, words!!)
        myWordsAdapter?.bindToRecyclerView(rcv)
        //首页不显示 加载更多
        myWordsAdapter?.disableLoadMoreIfNotFullPage()
        emptyView =
            FlipQMUIEmptyViewCustom(this)
        //没有数据时的自定义 emptyView
        myWordsAdapter?.setEmptyView(emptyView!!)
        //关闭加载更多，没有数据时会默认显示加载更多
        myWordsAdapter?.setEnableLoadMore(false)
        // A row tap opens the translation page and passes the word as a query parameter.
        myWordsAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = myWordsAdapter?.getItem(position)
            val word = item?.word
            RouteNavigator.navigateWithBundle(
                "/go/wordTranslateInfo?words=$word"
            )
        }
        myWordsAdapter?.setOnItemChildClickListener { adapter, view, position ->
            this.position = position
            val data = myWordsAdapter?.data
            val word = data?.get(position)
            val id = view.id
            // The play icon is ignored for fast repeated taps and when offline. Only URLs starting
            // with http are played.
            if (id == R.id.iv_paly) {
                //非快速点击
                if (ClickUtils.isFastClick(view)) {
                    return@setOnItemChildClickListener;
                }
                //网络状态检测
                if (!NetworkState.isNetworkOnline(this)) {
                    ToastUtils.showToast(this, getString(com.zalravia.common.R.string.net_error));
                    return@setOnItemChildClickListener;
                }
                //播放单词音频
                if (!TextUtils.isEmpty(word?.wordAudioUrl) && word?.wordAudioUrl!!.startsWith("http")) {
                    // MediaPlayer accepts a new data source only from the idle state. Resetting
                    // first lets the same player switch between rows.
                    mediaPlayer?.reset()
                    mediaPlayer?.setDataSource(word.wordAudioUrl!!)
                    mediaPlayer?.prepareAsync()
                    mediaPlayer?.setOnPreparedListener { mp: MediaPlayer? ->
                        mediaPlayer?.start()
                        // Status 1 marks the row as playing. The previous row is set back to 0
                        // only when a different word starts.
                        word.status?.value = 1
                        if (word != currentWord) {
                            currentWord?.status?.value = 0
                            currentWord = word
                        }
                    }
                    // 设置播放完成监听器
                    mediaPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener {
                        // Clears the playing mark when the clip ends.
                        currentWord?.status?.value = 0
                    })
                } else {
                    ToastUtils.showToast(this, "音频地址无效");
                    MutedLog.error("wordAudioUrl:" + word?.wordAudioUrl)
                }
            } else if (id == R.id.cb_choose) {
                if (view is CheckBox) {
                    // The checkbox state is copied into isCheck because getCheckedWordNos reads
                    // the items, not the views.
                    myWordsAdapter?.data!![position].isCheck = view.isChecked
                }
            }

        }
        //监听recyclerview的滑动事件
        rcvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //页面滚动停止了
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动tab_letter列表
                    tab_letter.requestFocus()
                    // The list reports its first visible word back to the letter tabs only when
                    // the idle scroll was not started by a tab tap and the tabs were given data.
                    // listSyncing is set just before a tab is selected so that the selection does
                    // not scroll the list again.
                    if (!tabSyncing && tab_letter.datas != null) {
                        var counts = myWordsAdapter?.data?.size ?: 0
                        if (counts > 0) {
                            //获取recycleview顶部显示的item位置
                            val firstVisibleItem = layoutManager?.findFirstVisibleItemPosition() ?: 0
                            //从recycleView获取顶部显示的item数据
                            for (i in 0 until tab_letter.datas.size) {
                                // Finds the first tab whose title equals the initial of the top
                                // visible word. For example, if the top row starts with "B" and
                                // the tabs are A, B, C, then i is 1 and tab 1 is selected with
                                // listSyncing set.
                                val word = myWordsAdapter?.data!![firstVisibleItem]
                                val menuBean: MenuBean =
                                    tab_letter.datas.get(i) as MenuBean
                                if (word.initial.equals(menuBean.mTitle)) {
                                    listSyncing = true
                                    tab_letter.setTabSelected(i)
                                    break
                                }
                            }
                            // This is only reached when tabSyncing is already false, so skipping
                            // the reset below changes nothing.
                            return
                        }
                    }
                    // A scroll started by a tab tap ends here without touching the tabs. The reset
                    // lets the next scroll by the user sync the tabs again.
                    tabSyncing = false
                }
            }


            // At the top the play-all bar is always shown, and at the bottom it is hidden. In
            // between, scrolling up shows it (dy<0) and scrolling down hides it (dy>0).
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val isUp = !recyclerView.canScrollVertically(-1) //是否滚动到顶部（包括滚动拖动到顶部）
                if (isUp) {
                    showFloatingBar()
                } else if (!recyclerView.canScrollVertically(1)) {
                    //是否滚动到底部
                    hideFloatingBar()
                } else {
                    if (dy < 0) {
                        showFloatingBar()

                    } else if (dy > 0) {
                        hideFloatingBar()
                    }
                }
            }
        })
    }

    private fun initTopBar() {
        tv_topbar_title?.text = "我的生词本"
        //设置排序icon
        iv_topbar_right?.setImageResource(com.zalravia.library_res.R.drawable.svg_flip_mywords_topbar_paixu)
        //滚动tab_letter列表
        tab_letter.requestFocus()

    }

    /**
     * Used before any change that moves or replaces rows, so the play-all index does not point at
     * a different word.
     */
    private fun clearSelection() {
        myWordsAdapter?.data?.forEachIndexed { index, unitWordsTab -> unitWordsTab.isSelected = false }
        myWordsAdapter?.notifyDataSetChanged()
    }

    /**
     * Moves one past the selected row and wraps to the first row after the last. For example, with
     * 10 rows and row 9 selected, index 10 becomes 0. With an empty list, getOrNull gives a null
     * URL.
     */
    private fun playNextWord() {
        var index = getSelectedIndex() + 1
        if (index > (myWordsAdapter?.data?.lastIndex ?: 0)) {
            index = 0;
        }
        player?.setCurrentUrl(myWordsAdapter?.data?.getOrNull(index)?.wordAudioUrl)
        selectWord(index)
    }

    /**
     * If the player already holds media, it replays the selected row, which resumes after a pause.
     * Otherwise it starts from the first row.
     */
    private fun playCurrentWord() {
        if ((player?.getPlayer()?.mediaItemCount ?: 0) > 0) {
            // 已有播放内容时，列表不为空则播放当前选中的单词
            if (!myWordsAdapter?.data.isNullOrEmpty()) {
                val selected = getSelectedIndex()
                player?.setCurrentUrl(myWordsAdapter?.data?.get(selected)?.wordAudioUrl)
                selectWord(selected)

            }
        } else {
            player?.setCurrentUrl(myWordsAdapter?.data?.firstOrNull()?.wordAudioUrl)
            selectWord(0)
        }
    }

    /**
     * Moves back one row and wraps from the first row to the last. For example, 0 becomes
     * lastIndex.
     */
    private fun playPreviousWord() {
        var index = getSelectedIndex() - 1
        if (index < 0) {
            index = myWordsAdapter?.data?.lastIndex ?: 0
        }
        player?.setCurrentUrl(myWordsAdapter?.data?.getOrNull(index)?.wordAudioUrl)
        selectWord(index)
    }

    private fun togglePlayback() {
        // The pending next word is cancelled first, so a pause made during the interval is not
        // undone when the runnable fires.
        flipWordDuration?.removeCallbacks(nextWordRunnable)
        // playWhenReady stays true in the gap after a word ends, so a tap there pauses as well.
        if (player?.getPlayer()?.playWhenReady ?: false) {
            stopPlayback()
        } else {
            playCurrentWord()
        }
    }

    private fun stopPlayback() {
        flipWordDuration?.removeCallbacks(nextWordRunnable)
        player?.pause()
    }

    /**
     * Keeps the bottom switch and the floating play-all icon showing the same state.
     */
    private fun updatePlayIcons(playing: Boolean) {
        if (playing) {
            iv_player_switch?.setSelected(true)
            iv_play_all?.setSelected(true)
        } else {
            iv_player_switch?.setSelected(false)
            iv_play_all?.setSelected(false)
        }
    }

    /**
     * Turns the comma string into a JSON array of strings. For example, "12,34" becomes
     * {"wordNos":["12","34"]}.
     */
    private fun buildDeleteParams(wordNos: String): JSONObject {
        val wordNoList = wordNos.split(",")
        val params = JSONObject()
        val jsonArray = JSONArray()
        jsonArray.addAll(wordNoList)
        params["wordNos"] = jsonArray
        return params
    }

    /**
     * Search results never change these controls, so the search box stays visible after a search
     * finds nothing and the query can still be edited. The letter tabs are shown or hidden only in
     * letter sort mode.
     */
    private fun updateTopBarVisibility(isEmpty: Boolean, fromSearch: Boolean) {
        if (fromSearch) {
            return
        }
        val visibility = if (isEmpty) View.INVISIBLE else View.VISIBLE
        ll_search.visibility = visibility
        cl_title.visibility = visibility
        iv_topbar_right.visibility = visibility
        iv_topbar_right1.visibility = visibility
        val sortMode = viewModel.sortMode.value
        if (sortMode != null && sortMode == 1) {
            tab_letter.visibility = visibility
        }
    }

    /**
     * 选中并滚动到播放位置
     * @params scrollIndex
     */
    private fun selectWord(scrollIndex: Int) {
        // Marks exactly the row at scrollIndex as selected, redraws all rows and brings that row
        // to the top.
        myWordsAdapter?.data?.forEachIndexed { index, unitWordsTab ->
            unitWordsTab.isSelected = scrollIndex == index
        }
        myWordsAdapter?.notifyDataSetChanged()
        scrollToPosition(scrollIndex, rcvList)

    }

    /**
     * Flips the loop flag, applies the matching repeat mode and returns the new state for the loop
     * icon.
     */
    private fun toggleLoop(): Boolean {
        loopEnabled = !loopEnabled
        player?.setRepeatMode(if (loopEnabled) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF)
        return loopEnabled
    }

    /** Whether the play-all bar may come back; it stays hidden once the bottom player is shown. */
    private var floatingBarEnabled = true

    /**
     * Only showFloatingBar checks floatingBarEnabled. The hide and reset methods change visibility
     * directly.
     */
    private fun showFloatingBar() {
        if (floatingBarEnabled) ll_play_all.visibility = View.VISIBLE
    }

    private fun hideFloatingBar() {
        ll_play_all.visibility = View.INVISIBLE
    }

    private fun resetFloatingBar() {
        ll_play_all.visibility = View.VISIBLE
    }

    private fun setFloatingBarEnabled(enabled: Boolean) {
        floatingBarEnabled = enabled
    }

    /** Puts the row at position at the top of the list. */
    private fun scrollToPosition(position: Int, recyclerView: RecyclerView) {
        (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
    }

    /**
     * The bar is first made visible and then disabled and hidden. Once the bottom player opens,
     * scrolling can no longer bring the play-all bar back.
     */
    private fun resetUi() {
        resetFloatingBar()
        setFloatingBarEnabled(false)
        hideFloatingBar()
    }

    override fun onClick(v: View?) {
        if (v == tv_edit) { //编辑状态
            // Entering edit mode locks the search input, so the list cannot be replaced while
            // words are being checked. The notifyDataSetChanged inside clearSelection redraws the
            // rows with isEdit set.
            ll_edit_do.visibility = View.VISIBLE
            ll_search.isEnabled = false
            et_search.isEnabled = false
            myWordsAdapter?.data?.forEach {
                it.isEdit = true
            }
            stopPlayback()
            clearSelection()
        } else if (v == tv_delete) {//删除动作
            var wordNos = getCheckedWordNos()
            // Deletion asks for confirmation first. The comma string captured here is what gets
            // sent to syncRemoteWords.
            if (wordNos.isNotEmpty()) {
                //执行删除动作
                val confirmDialog = TitledConfirmDialog.Builder(this)
                    .setTitle("提示")
                    .setTitleGravity(Gravity.CENTER)
                    .setMessage("确定删除选定的单词吗？")
                    .setPositiveButton("确定") { dialog, which ->
                        dialog.dismiss()
                        viewModel?.syncRemoteWords(
                            buildDeleteParams(
                                wordNos
                            )
                        )
                    }.setNegativeButton("取消") { dialog, which ->
                        dialog.dismiss()
                    }
                    .create()
                confirmDialog.show()
            } else {
                ToastUtils.showToast(this, "请选择要删除的单词")
            }
        } else if (v == iv_topbar_right) { //排序功能按钮
            // The first tap builds the popup, then every tap shows it under the sort button.
            showSortPopup()
            //执行dialog
            popSort?.show(iv_topbar_right)
        } else if (v == flipWordDuration) { //时间间隔功能按钮
            showDurationPopup()
            //执行dialog
            pop?.show(flipWordDuration)
        } else if (v == iv_topbar_right1) { //右侧显示注释
            // 切换注释显示状态
            descriptionVisible = !descriptionVisible
            // The adapter receives the new flag and the icon is swapped to match.
            myWordsAdapter?.setDescVisible(descriptionVisible)
            if (descriptionVisible) {
                iv_topbar_right1.setImageResource(com.zalravia.library_res.R.drawable.svg_mywoeds_desc_show)
            } else {
                iv_topbar_right1.setImageResource(com.zalravia.library_res.R.drawable.svg_mywoeds_desc_hide)
            }
        } else if (v == tv_success) { //编辑完成
            // Leaving edit mode turns search back on and redraws the rows without checkboxes.
            ll_search?.isEnabled = true
            et_search?.isEnabled = true
            ll_edit_do?.visibility = View.INVISIBLE
            myWordsAdapter?.data?.forEach {
                it.isEdit = false
            }
            myWordsAdapter?.notifyDataSetChanged()
        } else if (v == iv_player_up) {//上一个
            playPreviousWord()
        } else if (v == iv_player_next) {//下一个
            playNextWord()
        } else if (v == tv_speed) {//速度切换
            // The speed is stored in the tag as a string, so cycleSpeed can parse it on the next
            // tap. The text shows it as, for example, "1.25x".
            var speed = cycleSpeed()
            // 更新显示
            tv_speed.setText("${speed}x")
            tv_speed.setTag(speed.toString())

        } else if (v == ll_play_all) { //播放按钮
            // The first play-all tap hides the floating bar for good and opens the bottom player.
            // After that, play and pause use togglePlayback.
            resetUi();
            if (!cl_bottom_words_player.visibility.equals(View.VISIBLE)){
                cl_bottom_words_player?.visibility = View.VISIBLE
            }
            togglePlayback();
        } else if (v == iv_player_switch) { //底部播放按钮
            //播放或停止
            togglePlayback();
        } else if (v == iv_loop_switch) { //底部循环按钮
            // The loop icon's selected state mirrors the value returned by toggleLoop.
            iv_loop_switch.isSelected = toggleLoop()
        }
    }


    /**
     * 释放，销毁资源
     */
    override fun onDestroy() {
        // The queued next word is removed before teardown, then both the single-row player and the
        // play-all player are stopped or released.
        flipWordDuration?.removeCallbacks(nextWordRunnable)
        super.onDestroy()
        mediaPlayer?.stop()
        mediaPlayer?.release()
        player?.release()
    }

    /**
     * Only calls super, so playback started here keeps running while the activity is paused.
     */
    override fun onPause() {
        super.onPause()
    }
}
