/*
 * Shows the user's word list with a vertical letter index, a search box, a sort popup, an edit
 * mode for deleting checked words and per-word audio playback. Work is handed to
 * WordListPresenter, and the WordsView callbacks showMenus, showWords and onError fill the tabs,
 * the list and the empty view. The letter tabs and the list scroll are kept in step by two flags:
 * letterScrolling marks a scroll started by a tab, and tabSwitching marks a tab selection started
 * by a scroll, so neither one sets off the other again. Whether tab_letter is visible is also the
 * mode value (0 or 1) passed to search and delete.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.common.bean.db.UnitWordsData
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.common.widget.verticaltablayout.VerticalTabLayout
import com.zalravia.common.widget.verticaltablayout.widget.TabView
import com.zalravia.library_model.bean.MenuBean
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.adapter.MyWordsAdapter
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_my_words.*
import unnamed.ClickUtils
import unnamed.DimenUtil
import unnamed.ListPopup
import unnamed.MutedLog
import unnamed.MyWordsModelImpl
import unnamed.NetworkState
import unnamed.PopupBuilder
import unnamed.WordListPresenter
import unnamed.WordsBaseView
import unnamed.WordsView
import unnamed.showToast
import java.util.ArrayList
import java.util.Collections

/**
 * Acts both as the MVP view returned by createView and as the click listener for the edit, delete,
 * done and sort buttons.
 */
class MyWordsActivity : BaseMvpActivity<WordsBaseView, WordsView, WordListPresenter>(), WordsView,
    View.OnClickListener {
    override fun createModel(): WordsBaseView {
        return MyWordsModelImpl()
    }

    override fun createPresenter(): WordListPresenter {
        return WordListPresenter()
    }

    override fun createView(): WordsView {
        return this
    }

    /**
     * A non-empty list shows and refreshes the tabs, a null list hides them with INVISIBLE, and an
     * empty non-null list leaves the tabs as they were.
     */
    override fun showMenus(menus: List<MenuBean>?) {
        if (menus != null && menus.isNotEmpty()) {
            tab_letter.visibility = View.VISIBLE
            tab_letter.requestFocus()
            tab_letter.setDatas(menus)
            tab_letter.refreshTabs()
            // showMenus can run more than once, so this guard makes sure only one tab listener is
            // ever registered.
            if (!tabListenerAdded) {
            tabListenerAdded = true
            tab_letter.addOnTabSelectedListener(object : VerticalTabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabView?, position: Int) {
                    if (layoutManager != null) {
                        val list = tab_letter.datas
                        // A user tap marks the coming scroll as tab-driven and scrolls to the
                        // menu's mPosition, using 0 when it is null. A selection made by the
                        // scroll listener only clears tabSwitching, so the list is not scrolled
                        // back.
                        if (!tabSwitching) {
                            letterScrolling = true
                        }
                        if (!tabSwitching) {
                            val mPosition = list[position].mPosition
                            scrollToPosition(mPosition ?: 0, layoutManager!!, rcvList)
                        } else {
                            tabSwitching = false
                        }
                    }
                }

                // Reselection also clears tabSwitching, so the flag is dropped when the scroll
                // listener picks the tab that is already selected.
                override fun onTabReselected(tab: TabView?, position: Int) {
                    tabSwitching = false
                }

            })
            }
        } else if (menus == null) {
            tab_letter.visibility = View.INVISIBLE
        }
    }

    override fun onError(resId: Int, errorMsg: String?) {
        // The empty view's action button retries by calling checkWordVersion again.
        emptyView?.showEmptyWithAction(resId) { presenter.checkWordVersion() }
    }

    override fun showWords(datas: MutableList<UnitWordsData>, integer: Int?) {
        // While the edit bar is shown, fresh data is marked isEdit before display, so checkboxes
        // stay visible after a search, sort or delete.
        if (ll_edit_do.visibility == View.VISIBLE) {
            for (data in datas) { //如果有编辑状态
                data.isEdit = true
            }
        }
        tv_words_num.text = "共" + datas.size + "个单词"
        wordAdapter?.replaceData(datas)

        // An empty result swaps in the no-word empty view. The count label above already reads 0.
        if (datas.size == 0) {
            onError(
                QMUIEmptyViewCustom.TYPE_NO_WORD,
                ""
            )
        }
    }

    override fun loadData() {
        presenter?.checkWordVersion()
    }

    /**
     * Shared by the tab listener, the scroll listener and the click handlers, which read and
     * change each item's isEdit and isCheck.
     */
    var wordAdapter: MyWordsAdapter? = null
    private var emptyView: QMUIEmptyViewCustom? = null
    var layoutManager: LinearLayoutManager? = null
    private var mediaPlayer: MediaPlayer? = null
    private var wordList: ArrayList<UnitWordsData>? = null
    /**
     * True while a tab-triggered scroll runs. The next idle scroll state clears it instead of
     * choosing a tab.
     */
    var letterScrolling = false
    /**
     * Set by the scroll listener just before setTabSelected, so onTabSelected knows not to scroll.
     */
    var tabSwitching = false
    private var tabListenerAdded = false
    private var selectedPosition = 0
    override val isToolbarEnabled: Boolean
        get() = true
    override fun getPageTitle(): String = "生词本-老"

    override fun getLayoutId(): Int = R.layout.activity_my_words

    override fun initViews(bundle: Bundle?) {
        mediaPlayer = MediaPlayer()
        tv_edit.setOnClickListener(this)
        tv_delete.setOnClickListener(this)
        tv_success.setOnClickListener(this)
        iv_topbar_right.setOnClickListener(this)
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            // Every keystroke sends the full current text, with 0 when the letter tabs are visible
            // and 1 otherwise.
            presenter?.searchWords(
                s.toString(),
                if (tab_letter.visibility == View.VISIBLE) 0 else 1
            )
            }
        })
        initTopBar()
        initRecyclerView()
    }

    /**
     * Joins the wordNo of each checked item with commas and then drops the trailing comma. For
     * example, checked 12 and 40 give "12,40," and then "12,40". A null isCheck counts as
     * unchecked, and with nothing checked the result is "".
     */
    fun getCheckedWordNos(): String {
        var wordNos = ""
        if (null != wordAdapter) {
            wordAdapter?.getData()?.let {
                for (datum in it) {
                    if (datum.isCheck ?: false) {
                        wordNos = wordNos + datum.wordNo + ","
                        MutedLog.debug(datum.word + "====" + datum.wordNo)
                    }
                }
            }
        }
        wordNos =
            if (wordNos.isNotEmpty()) wordNos.substring(0, wordNos.length - 1) else wordNos
        MutedLog.debug(wordNos)
        return wordNos
    }

    private var sortPopup: ListPopup? = null
    /**
     * The popup is built only on the first call and reused after that. The caller shows it
     * anchored to the sort icon.
     */
    fun showSortPopup() {
        if (sortPopup == null) {
            // The item index is the sort mode passed to arrangeWords: 0 for alphabetical, 1 for by
            // time.
            val list = arrayOf("按字母排序", "按时间排序")
            val strings = java.util.ArrayList<String>()
            Collections.addAll(strings, *list)
            val adapter = ArrayAdapter(this, R.layout.simple_list_item, strings)
            val listener = AdapterView.OnItemClickListener { adapterView, view, position, l ->
                presenter?.arrangeWords(wordAdapter!!.data, position)
                sortPopup?.dismiss()
                if (sortPopup != null) {
                    sortPopup?.dismiss()
                }
            }
            sortPopup =
                PopupBuilder.build(
                    this,
                    DimenUtil.dp2px(this, 120),
                    DimenUtil.dp2px(this, 300),
                    adapter,
                    listener
                )
                    .offsetX(DimenUtil.dp2px(this, 10))
                    .offsetY(DimenUtil.dp2px(this, 5))
                    .anchorPosition(2)
                    .animationStyle(0)
                    .focusable(true)
                    .setOnDismissListener {}
        }
    }

    @SuppressLint("WrongConstant")
    fun initRecyclerView() {
        layoutManager = LinearLayoutManager(this)
        layoutManager?.orientation = LinearLayoutManager.VERTICAL
        wordList = java.util.ArrayList()
        rcvList.layoutManager = layoutManager
        // The adapter is backed by wordList at first. Later loads go through replaceData in
        // showWords.
        wordAdapter =
            MyWordsAdapter(R.layout.act_mywords_rcv_item, wordList!!)
        wordAdapter!!.bindToRecyclerView(rcvList)
        wordAdapter?.disableLoadMoreIfNotFullPage()
        emptyView = QMUIEmptyViewCustom(this)
        wordAdapter?.emptyView = emptyView
        wordAdapter?.setEnableLoadMore(false)
        wordAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val data =
                    wordAdapter?.data!![position]
            }
        wordAdapter?.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                selectedPosition = position
                // The item is looked up before the view id is checked, so the play branch can read
                // its audio URL.
                val data = wordAdapter?.data?.get(position)
                when (view.id) {
                    R.id.cb_choose -> {
                        if (view is CheckBox) {
                            val checked = view.isChecked
                            // The checkbox state is written back into the item, because
                            // getCheckedWordNos reads isCheck rather than the views.
                            wordAdapter?.data!![position].isCheck = checked
                        }
                    }
                    R.id.iv_paly -> {
                        if (ClickUtils.isFastClick(view)) {
                            return@OnItemChildClickListener
                        }
                        if (!NetworkState.isNetworkOnline(this)) {
                            showToast(getString(R.string.net_error))
                            return@OnItemChildClickListener
                        }
                        val url = data?.wordAudioUrl
                        // Only non-empty URLs starting with "http" get this far. Anything else
                        // shows a toast.
                        if (TextUtils.isEmpty(url) || !url!!.startsWith("http")) {
                            showToast("播放地址无效")
                            return@OnItemChildClickListener
                        }
                        // reset returns the shared player to its idle state, so setDataSource can
                        // be called again while a previous clip is loaded or playing.
                        mediaPlayer?.reset()
                        mediaPlayer?.setDataSource(url)
                        // Preparation runs asynchronously, and playback starts only in the
                        // prepared callback.
                        mediaPlayer?.prepareAsync()
                        mediaPlayer?.setOnPreparedListener {
                            mediaPlayer?.start()
                        }
                        mediaPlayer?.setOnCompletionListener { it: MediaPlayer? -> }
                    }
                }
            }
        rcvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Work happens only when scrolling stops. If the stop ends a tab-driven scroll,
                // the flag is just cleared.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    tab_letter.requestFocus()
                    if (!letterScrolling) {
                        val firstVisibleItemPosition =
                            if (layoutManager != null) (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() else 0
                        val able = tab_letter.datas
                        for (i in able.indices) {
                            val wordInfo: UnitWordsData =
                                wordAdapter?.getData()?.getOrNull(firstVisibleItemPosition) ?: break
                            val initial =
                                (able[i] as MenuBean).mTitle
                            if (wordInfo.initial.equals(initial)) {
                                tabSwitching = true
                                tab_letter.setTabSelected(i)
                                break
                            }
                        }
                    } else {
                        letterScrolling = false
                    }
                }
            }
        })
    }

    fun initTopBar() {
        tv_topbar_title.text = "我的生词本"
        iv_topbar_right.setImageResource(R.drawable.svg_mywords_topbar_paixu)
        tab_letter.requestFocus()
    }

    /**
     * Splits the comma list into a JSON idList, so "12,40" becomes {"idList":["12","40"]}. An
     * empty input splits to one empty string, giving [""].
     */
    fun buildIdListJson(wordNos: String): JSONObject {
        val strings = wordNos.split(",")
        val paramsJo = JSONObject()
        val idList = JSONArray()
        idList.addAll(strings)
        paramsJo["idList"] = idList
        return paramsJo
    }

    private var lastSearch = ""
    private var lastKeyword = ""
    /**
     * 滚动RecyclerView到position位置的item
     * @param position
     */
    fun scrollToPosition(position: Int, manager: LinearLayoutManager, recycleview: RecyclerView) {
        //获取第一个可见Item的位置
        val firstItem = manager.findFirstVisibleItemPosition()
        //获取最后一个可见Item的位置
        val lastItem = manager.findLastVisibleItemPosition()
        // A target at or above the first visible row is brought in by smoothScrollToPosition.
        if (position <= firstItem) {
            //直接跳转到目标位置
            recycleview.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            //目标在可见范围内，按其顶部偏移滚动
            val top = recycleview.getChildAt(position - firstItem).top
            // getChildAt counts from the first visible row, so with first 10 and target 13 child 3
            // is used, and scrolling by its top lifts it to the top edge.
            recycleview.smoothScrollBy(0, top)
        } else { //滑动到当前位置
            // A target below the last visible row is also handled by smoothScrollToPosition.
            recycleview.smoothScrollToPosition(position)
        }
    }

    override fun onClick(v: View?) {
        // Rapid repeated taps are dropped before any branch runs.
        if (ClickUtils.isFastClick(v)) return
        when {
            v === tv_edit -> {
                // Edit mode is marked by the edit bar's visibility, which showWords also checks.
                // Search is disabled while it is on.
                ll_edit_do.visibility = View.VISIBLE
                ll_search.isEnabled = false
                et_search.isEnabled = false
                wordAdapter?.data?.forEach {
                        datum -> datum.isEdit = true
                }
                wordAdapter?.notifyDataSetChanged()
            }
            v === tv_delete -> {
                val wordNos = getCheckedWordNos()
                // Sends the checked ids with the same 0 or 1 mode used for search.
                presenter?.deleteWords(buildIdListJson(wordNos), if(tab_letter.visibility == View.VISIBLE) 0 else 1)
            }
            v === iv_topbar_right -> {
                showSortPopup()
                // showSortPopup creates the popup the first time, so it must run before show.
                sortPopup?.show(iv_topbar_right)
            }
            v === tv_success -> {
                ll_search.isEnabled = true
                et_search.isEnabled = true
                // Leaving edit mode restores search and clears isEdit on every item, then redraws
                // the list.
                ll_edit_do.visibility = View.INVISIBLE
                wordAdapter?.data?.forEach {
                        datum -> datum.isEdit = false
                }
                wordAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and frees the player together with the screen, so no audio keeps playing after it
        // closes.
        if (mediaPlayer != null) {
            mediaPlayer?.stop()
            mediaPlayer?.release()
        }
    }
}
