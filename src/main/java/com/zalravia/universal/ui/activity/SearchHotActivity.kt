/*
 * Runs a search screen that shows saved history and a ranked hot-search list while idle, and a
 * live list of matching words while the user types. initView wires the top search bar and builds a
 * VirtualLayoutManager/DelegateAdapter stack. initData then loads history from DefaultPrefs and
 * appends a title adapter and a hot-search adapter, whose rows arrive with the fetchResult
 * response. Debounced typing calls searchContent, and its response replaces the idle panel with
 * the result list. Submitting, tapping a hot term or tapping a result all go through goNext, which
 * records the term, opens SearchNewActivity and restores the idle panel. searchText is shared
 * state: searchContent writes it and the result rows read it to highlight matches.
 */
package com.zalravia.universal.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.adapter.RecyclerAdapter
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.http.repository.ApiViewModel
import com.zalravia.library_model.db.UnitWordsTab
import com.zalravia.library_model.renrabex_entity.SearchContentModel
import com.zalravia.universal.R
import com.zalravia.universal.adapter.SearchHistoryAdapter
import com.zalravia.universal.view.SearchTopView

import unnamed.DefaultPrefs
import unnamed.DataObject
import unnamed.IntentExtras
import unnamed.JsonUtils
import com.google.gson.reflect.TypeToken
import unnamed.CollectionUtils
import unnamed.ViewUtils

/**
 * initData relies on delegateAdapter having been created in initView; if it is still null, the
 * safe calls there skip adding the title and hot-search adapters without any error.
 */
class SearchHotActivity : CommonVMActivity<ApiViewModel>() {

    override fun getLayoutId(): Int = R.layout.act_hot_search
    private var delegateAdapter: DelegateAdapter? = null
    private var searchResultAdapter: RecyclerAdapter<UnitWordsTab>? = null
    private var historyAdapter: SearchHistoryAdapter? = null
    /**
     * Read from the launching intent; when null or empty, goNext leaves search_type out of the
     * bundle it passes on.
     */
    var searchType: String? = ""
    /**
     * Holds the last text sent to searchContent, so result rows bound later highlight against the
     * newest query rather than the one that produced their data.
     */
    private var searchText: String = ""
    /**
     * The same list instance is handed to SearchHistoryAdapter, so refreshHistory changes it in
     * place and only needs to notify the adapter, never replace it.
     */
    val historyList = arrayListOf<String>()
    override fun initView(savedInstanceState: Bundle?) {
        searchType = getIntent().getStringExtra("search_type")
        initSearchView()
        val layoutManager = VirtualLayoutManager(this@SearchHotActivity)
        //设置 RecyclerView 复用池大小
        val viewPool = RecyclerView.RecycledViewPool().apply {
            // Only view type 0 is capped here; any other view type keeps the pool's default limit.
            setMaxRecycledViews(0, 8)
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).setRecycledViewPool(viewPool)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager
        delegateAdapter = DelegateAdapter(layoutManager).also {
            findViewById<RecyclerView>(R.id.mRecyclerView).adapter = it
        }
        // The title adapter also binds a view with this id inside its own row, so clearing can be
        // triggered from either place.
        findViewById<AppCompatTextView>(R.id.tv_clear_history).setOnClickListener { clearHistory() }
    }

    fun saveHistory(searchText: String?) {
        // refreshHistory runs right after the write, so the history grid shows the new entry at
        // once.
        DefaultPrefs.putHistory(this@SearchHotActivity, "history_search_key", searchText, 9)
        refreshHistory()
    }

    /**
     * 清空搜索历史
     */
    fun clearHistory() {
        DefaultPrefs.removeHistory(this@SearchHotActivity, "history_search_key")
        refreshHistory()
    }

    /**
     * 刷新历史内容
     */
    fun refreshHistory() {
        // Whatever DefaultPrefs returns is the source of truth; the in-memory list is rebuilt from
        // it on every call.
        val vStringList = DefaultPrefs.getHistory(this@SearchHotActivity, "history_search_key")
        if (vStringList.isNotEmpty()) {
            historyList.clear()
            historyList.addAll(vStringList)
            // The grid and its adapter are created lazily on the first non-empty history; later
            // calls only notify, because the adapter already shares historyList.
            if (historyAdapter == null) {
                findViewById<RecyclerView>(R.id.rv_search_history).layoutManager =
                    GridLayoutManager(this@SearchHotActivity, 3)
                historyAdapter = SearchHistoryAdapter(this@SearchHotActivity, historyList).also {
                    findViewById<RecyclerView>(R.id.rv_search_history).adapter = it
                }
            } else {
                historyAdapter!!.notifyDataSetChanged()
            }
            findViewById<RelativeLayout>(R.id.rl_search_history_title).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_search_history).visibility = View.VISIBLE
        } else {
            // With no history, the list is emptied and the adapter notified if one exists, then
            // both the title row and the grid are hidden.
            historyList.clear()
            historyAdapter?.notifyDataSetChanged()
            findViewById<RelativeLayout>(R.id.rl_search_history_title).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_search_history).visibility = View.GONE
        }
    }

    /**
     * Returned empty; initData adds the terms once the hot-search response arrives, so this
     * adapter must be kept after registration.
     */
    fun getHotSearchAdapter(): RecyclerDelegateAdapter<String> {
        val helper = LinearLayoutHelper()
        return object : RecyclerDelegateAdapter<String>(
            this@SearchHotActivity,
            helper, R.layout.layout_search_hot
        ) {
            override fun convert(holder: RecyclerViewHolder?, data: String, position: Int) {
                holder?.getTextView(R.id.tv_hot_num)?.apply {
                    // The rank shown is position + 1; for example position 0 shows "1" in red,
                    // position 3 shows "4" in grey, and only ranks 1 to 3 get their own colors.
                    text = (position + 1).toString()
                    when (position + 1) {
                        1 -> {
                            setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.red_FF5959
                                )
                            )
                        }
                        2 -> {
                            setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.orange_FF9559
                                )
                            )
                        }
                        3 -> {
                            setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.yellow_FFDB59
                                )
                            )
                        }
                        else -> {
                            setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.grey_D6
                                )
                            )
                        }
                    }
                }
                holder?.getTextView(R.id.tv_hot_text)?.apply {
                    text = data
                }
                // Each branch sets visibility explicitly because rows are recycled; INVISIBLE
                // rather than GONE keeps rows from rank 4 down aligned with the badged ones.
                holder?.getImageView(R.id.iv_hot_bg)?.apply {
                    when (position) {
                        0 -> {
                            visibility = View.VISIBLE
                            setBackgroundResource(R.drawable.icon_search_first_bg)
                        }
                        1 -> {
                            visibility = View.VISIBLE
                            setBackgroundResource(R.drawable.icon_search_second_bg)
                        }
                        2 -> {
                            visibility = View.VISIBLE
                            setBackgroundResource(R.drawable.icon_search_third_bg)
                        }
                        else -> {
                            visibility = View.INVISIBLE
                        }
                    }
                }
            }
        }.apply {
            // A tap takes the same path as submitting the text, including saving it to history.
            this.setOnItemClickListener { _, index ->
                goNext(getItem(index))
            }
        }
    }

    fun getSearchResultAdapter(): RecyclerAdapter<UnitWordsTab> {
        return object :
            RecyclerAdapter<UnitWordsTab>(this@SearchHotActivity, R.layout.layout_search_history) {
            /**
             * Rows reuse the history layout, so the history label and text are hidden and only the
             * match and its interpretation are shown.
             */
            override fun convert(holder: RecyclerViewHolder?, data: UnitWordsTab, position: Int) {
                holder?.getImageView(R.id.iv_history_label)?.apply {
                    visibility = View.GONE
                }
                holder?.getTextView(R.id.tv_history_text)?.apply {
                    visibility = View.GONE
                }
                holder?.getTextView(
                    R.id.tv_search_text)?.apply textView@{
                    this@textView.visibility = View.VISIBLE
                    val text = this@SearchHotActivity
                    val word = data.word ?: ""
                    // Matching ignores case, but the highlight uses the word's own casing; for
                    // word "Apple" and searchText "ap", the index is 0, so "Ap" is highlighted.
                    // When there is no match, the raw searchText is passed on instead.
                    word.lowercase().indexOf(
                        searchText.lowercase()
                    ).apply {
                        var searchContent = searchText
                        if (this != -1) {
                            // 取出原词中与搜索内容匹配的部分，保留大小写
                            searchContent = word.substring(this, this + searchText.length)
                        }

                        ViewUtils.highlightText(
                            this@textView, word, searchContent,
                            ContextCompat.getColor(
                                text,
                                R.color.search_match_text_color
                            )
                        )
                    }
                }
                holder?.getTextView(R.id.tv_search_text_trans)?.apply {
                    this@apply.visibility = View.VISIBLE
                    text = data.wordInterpretation
                }
            }
        }.apply {
            // A null word becomes an empty string, and goNext then skips saving history and
            // updating the search bar.
            setOnItemClickListener { _, index ->
                goNext(getItem(index).word ?: "")
            }
        }
    }

    /**
     * Builds a single-row adapter for a section title; the clear button shows only when the title
     * equals the history label, and initData passes only the hot-search label, so it stays hidden
     * there.
     */
    fun createHotSearchTitleAdapter(title: String): RecyclerDelegateAdapter<String> {
        val helper = LinearLayoutHelper()
        return object : RecyclerDelegateAdapter<String>(
            this@SearchHotActivity,
            helper, R.layout.layout_search_hot_title, listOf(
                title
            )
        ) {
            override fun convert(holder: RecyclerViewHolder?, data: String, position: Int) {
                holder?.getTextView(
                    com.zalravia.kidcourse.R.id.tv_title
                )?.apply {
                    text = data
                }
                holder?.getTextView(R.id.tv_clear_history)?.apply {
                    visibility = if (TextUtils.equals(data, "搜索历史")) View.VISIBLE else View.GONE
                    setOnClickListener { clearHistory() }
                }
                // The spacer in this layout is always hidden for title rows.
                holder?.getView<View>(R.id.v_space)?.apply {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * An empty term still opens SearchNewActivity; it only skips history and search-bar updates.
     */
    fun goNext(searchText: String = "") {
        if (searchText.isNotEmpty()) {
            saveHistory(searchText)
            findViewById<SearchTopView>(R.id.mSearchTopView).setText(searchText)
        }
        // The two bundles differ only in whether search_type is forwarded alongside the term.
        if (!TextUtils.isEmpty(searchType)) {
            navigate(
                SearchNewActivity::class.java,
                CollectionUtils.toBundle(
                    IntentExtras.url to searchText,
                    "search_type" to searchType
                )
            )
        } else {
            navigate(
                SearchNewActivity::class.java,
                CollectionUtils.toBundle(
                    IntentExtras.url to searchText
                )
            )
        }

        // Turns off the transition animation, then switches back to the idle panel so returning to
        // this screen shows history and hot terms rather than stale results.
        overridePendingTransition(0, 0)
        showSuggestions()
    }

    /**
     * Exit finishes the screen, an explicit search submits through goNext, debounced input queries
     * matches, and clearing the text returns to the idle panel.
     */
    fun initSearchView() {
        with(findViewById<SearchTopView>(R.id.mSearchTopView)) {
            setInputMode(true)
            bindLifecycle(lifecycle)
            setExitListeners({
                finish()
            })
            setOnActionSearchListener { query ->
                goNext(query)
            }
            setOnDebounceListener { text ->
                searchContent(text)
            }
            setOnTextClearListener {
                showSuggestions()
            }
        }
    }

    /**
     * searchText is set before the request, so highlighting follows this query. Each call
     * registers a new observer on the returned result, and a null response leaves the previous
     * results on screen.
     */
    fun searchContent(text: String) {
        searchText = text
        val param = JSONObject()
        param["vagueSearchText"] = text
        param["searchType"] = "9"
        viewModel?.searchContent(param)?.observe(this@SearchHotActivity) {
            it.handler(object : ResultCallback<SearchContentModel>(false) {
                override fun onSuccess(data: SearchContentModel?) {
                    if (data != null) {
                        showSearchResults(data.word)
                    }
                }
            })
        }
    }


    fun showSuggestions() {
        findViewById<RecyclerView>(R.id.mRvSearchResult).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.ll_search).visibility = View.VISIBLE
    }

    /**
     * The result adapter and its linear layout are created on first use. Each call clears old rows
     * first, so a null list leaves an empty result list visible.
     */
    fun showSearchResults(
        vocabularyList: List<UnitWordsTab>?
    ) {
        findViewById<RecyclerView>(R.id.mRvSearchResult).visibility = View.VISIBLE
        findViewById<LinearLayoutCompat>(R.id.ll_search).visibility = View.GONE
        if (searchResultAdapter == null) {
            findViewById<RecyclerView>(R.id.mRvSearchResult).layoutManager =
                LinearLayoutManager(this@SearchHotActivity)
            searchResultAdapter = getSearchResultAdapter().also {
                findViewById<RecyclerView>(R.id.mRvSearchResult).adapter = it
            }
        }
        searchResultAdapter?.clear()
        if (vocabularyList != null) {
            searchResultAdapter?.addAll(vocabularyList)
        }
    }

    /**
     * Adapters are added in order, so the hot-search title sits above the ranked rows inside the
     * shared DelegateAdapter.
     */
    override fun initData() {
        refreshHistory()
        val title = createHotSearchTitleAdapter("热门搜索")
        delegateAdapter?.addAdapter(title)
        val hotSearchAdapter = getHotSearchAdapter()
        delegateAdapter?.addAdapter(hotSearchAdapter)

        // The request has no parameters. Rows are added only when hotSearchList is present, is a
        // non-empty JSON array and parses to a non-empty list; otherwise the title shows with no
        // rows beneath it.
        viewModel?.fetchResult(JSONObject())?.observe(this@SearchHotActivity) {
            it.handler(object : ResultCallback<DataObject?>() {
                override fun onSuccess(data: DataObject?) {
                    data?.let { value ->
                        if (value.has("hotSearchList") && value.get("hotSearchList").isJsonArray
                            && value.getAsJsonArray("hotSearchList").size() > 0
                        ) {
                            JsonUtils.fromJson<List<String>>(
                                value.get("hotSearchList").toString(),
                                object : TypeToken<List<String>>() {}.type
                            )?.let { list ->
                                if (!list.isNullOrEmpty()) {
                                    hotSearchAdapter.addAll(list)
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    companion object {}

    /**
     * Returns a fixed title for this page.
     */
    override fun getPageTitle(): String {
        return "搜索-热门搜索"
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only handles an OK result for this screen's request code. The boolean under the
        // IntentExtras.url key decides whether the search bar text is cleared.
        if (resultCode == RESULT_OK && requestCode == getRequestCode()) {
            data?.let { intent ->
                val isClear = intent.getBooleanExtra(IntentExtras.url, false)
                "onActivityResult isClear = $isClear"
                if (isClear) {
                    findViewById<SearchTopView>(R.id.mSearchTopView).setText("")
                }
            }
        }
    }

}
