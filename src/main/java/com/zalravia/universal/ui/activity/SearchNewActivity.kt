/*
 * Shows search results for a query passed in through the intent, and returns to SearchHotActivity
 * when the user leaves. loadSearchResults sends the text and searchType to the view model. It then
 * joins the word, program, dubMaterial and programItem lists into one list for the RecyclerView.
 * If that list is empty or the request fails, it shows an EmptyLayout inflated from a ViewStub.
 * The five tabs from setupTabs pass selections to TabSelectListener. showWordSearch swaps the list
 * for a SearchWordFragment built from the word translation. searchText, searchType, lastTabTitle,
 * emptyLayout and wordAudioPlayer are shared by these paths.
 */
package com.zalravia.universal.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.http.repository.ApiViewModel
import com.zalravia.common.http.repository.InterestLessonUtil
import com.zalravia.library_model.renrabex_entity.SearchContentModel
import com.zalravia.universal.R
import com.zalravia.universal.ui.fragment.SearchWordFragment
import com.zalravia.universal.view.EmptyLayout
import com.zalravia.universal.view.SearchTopView
import unnamed.ClipPlayer
import com.github.lzyzsd.jsbridge.CallBackFunction as BridgeCallback
import unnamed.IntentExtras
import unnamed.addOnTabSelectedListenerDSL
import unnamed.clear
import unnamed.getCount
import unnamed.setData
import unnamed.recyclerView

class SearchNewActivity : CommonVMActivity<ApiViewModel>() {
    /**
     * Stays null until showEmpty first inflates the ViewStub. A stub inflates only once, so later
     * calls just make this view visible again.
     */
    private var emptyLayout: EmptyLayout? = null
    private var searchText: String? = null
    var interestLessonUtil: InterestLessonUtil? = null
    /**
     * Stopped when results reload, on pause and when the word view opens, and released in
     * onDestroy. Every call on it is null-safe.
     */
    var wordAudioPlayer: ClipPlayer? = null
    /**
     * Holds the first section title met in an all-type result. loadSearchResults resets it to null
     * before each request.
     */
    var lastTabTitle: String? = null
    private val openWordInVideoKey = "openWordInVideo"
    private val setWordIsCollectedKey = "setWordIsCollected"
    private val getWordIsCollectedKey = "getWordIsCollected"
    private var searchTopOffset = 5
    /**
     * Kept as "0" unless the "search_type" extra is non-empty. setupTabs maps "3" to the fifth
     * tab.
     */
    var searchType = "0"  //    0全部/
    private val wordCache = HashMap<String, BridgeCallback>()

    override fun initData() {
        searchTopOffset = resources.getDimensionPixelOffset(R.dimen.dp_5)
        // The query arrives under the IntentExtras.url key. A null value shows empty text in the
        // top view but is still sent as null in the request.
        searchText = intent.getStringExtra(IntentExtras.url)
        findViewById<SearchTopView>(R.id.mSearchTopView).setText(searchText ?: "")
        loadSearchResults()
        interestLessonUtil = InterestLessonUtil.attachToActivity(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only a non-empty extra replaces the default, so an empty string still leaves searchType
        // at "0".
        val type = intent.getStringExtra("search_type");
        if (!type.isNullOrEmpty()) {
            searchType = intent.getStringExtra("search_type") ?: "";
        }
        setupSearchTop()
        setupResultList()
        setupTabs()
    }

    /**
     * Keeps only the first title per load. For example, a result with words and programs records
     * the word title, because onSuccess checks words first.
     */
    fun recordTabTitle(title: String?) {
        if (lastTabTitle == null) {
            lastTabTitle = title
        }
    }

    fun returnToHot(showEmpty: Boolean = false) {
        val intent = Intent(this, SearchHotActivity::class.java)
        // The boolean goes under the same IntentExtras.url key that carries the query string into
        // this screen. It tells the hot screen whether the text was cleared.
        intent.putExtra(IntentExtras.url, showEmpty)
        setResult(RESULT_OK, intent)
        finish()
        // Called after finish with zero animations, so the switch back shows no transition.
        overridePendingTransition(0, 0)
    }

    val getCommonViewModel by viewModels<CommonViewModel>()

    @SuppressLint("SetTextI18n")
    fun setupResultList() {
        // The layout manager and adapter come from helper objects that are given this activity.
        findViewById<RecyclerView>(R.id.mRecyclerView).recyclerView<Any> {
            layoutManager(LayoutManagerFactory(this@SearchNewActivity))
            initAdapter(AdapterSetupAction(this@SearchNewActivity, this))
        }
    }

    fun setupTabs() {
        val mTabLayout = R.id.mTabLayout
        findViewById<TabLayout>(mTabLayout).visibility = View.VISIBLE
        // Tabs are added at fixed positions 0 to 4, and tab 0 is selected on add. At that point
        // the listener is not yet attached.
        findViewById<TabLayout>(mTabLayout).addTab(
            findViewById<TabLayout>(mTabLayout).newTab().setText("综合"), 0, true
        )
        findViewById<TabLayout>(mTabLayout).addTab(
            findViewById<TabLayout>(mTabLayout).newTab().setText("单词"), 1, false
        )
        findViewById<TabLayout>(mTabLayout).addTab(
            findViewById<TabLayout>(mTabLayout).newTab().setText("节目"), 2, false
        )
        findViewById<TabLayout>(mTabLayout).addTab(
            findViewById<TabLayout>(mTabLayout).newTab().setText("文章"), 3, false
        )
        findViewById<TabLayout>(mTabLayout).addTab(
            findViewById<TabLayout>(mTabLayout).newTab().setText("配音"), 4, false
        )
        findViewById<TabLayout>(mTabLayout).apply {
            addOnTabSelectedListenerDSL {
                // Attached only after all tabs exist, so the selectTab calls below reach it but
                // the initial addTab selection does not.
                onTabSelected(TabSelectListener(this@SearchNewActivity))
            }
        }
        if (searchType == "3") {
            findViewById<TabLayout>(mTabLayout).selectTab(
                findViewById<TabLayout>(mTabLayout).getTabAt(4), true
            )
        } else {
            findViewById<TabLayout>(mTabLayout).selectTab(
                findViewById<TabLayout>(mTabLayout).getTabAt(0), true
            )
        }
    }

    fun setupSearchTop() {
        val mSearchTopView = R.id.mSearchTopView
        findViewById<SearchTopView>(mSearchTopView).apply {
            setInputMode(false)
            bindLifecycle(lifecycle)
            // Both exit paths report false, while clearing the text reports true.
            setExitListeners({ returnToHot(false) }, { returnToHot(false) })
            setOnTextClearListener { returnToHot(true) }
        }
    }

    fun loadSearchResults() {
        val mRecyclerView = R.id.mRecyclerView
        // Resets the screen before each request: the list is shown, the word frame and empty view
        // are hidden, audio stops and the recorded tab title is cleared.
        findViewById<RecyclerView>(mRecyclerView).visibility = View.VISIBLE
        findViewById<FrameLayout>(com.zalravia.universal.R.id.searchNewWordFrameLayout).visibility = View.GONE
        emptyLayout?.visibility = View.GONE
        findViewById<RecyclerView>(mRecyclerView).visibility = View.VISIBLE
        wordAudioPlayer?.stop()
        lastTabTitle = null
        val resultList: MutableList<Any?> = mutableListOf()
        // Old rows are cleared only when there are any.
        if (findViewById<RecyclerView>(mRecyclerView).getCount<Any>() > 0) {
            findViewById<RecyclerView>(mRecyclerView).clear<Any>()
        }
        val map = JSONObject()
        map["vagueSearchText"] = searchText
        map["searchType"] = searchType
        // If viewModel is null, no request is made. The LiveData is observed with this activity as
        // the lifecycle owner.
        viewModel?.searchContent(map)?.observe(this@SearchNewActivity) {
            it.handler(object : ResultCallback<SearchContentModel?>() {
                override fun onError(throwable: Throwable?) {
                    showEmpty(throwable?.message, true)
                }
                override fun onSuccess(data: SearchContentModel?) {
                    // Sections are appended in a fixed order: word, program, dubMaterial,
                    // programItem. A header string comes before each non-word section only when
                    // searchType is "0". For example, type "0" with two words and one program
                    // gives [w1, w2, header, p1].
                    data?.let { data ->
                        if (!data.word.isNullOrEmpty()) {
                            resultList.addAll(data.word!!)
                            if (TextUtils.equals(searchType, "0")) {
                                recordTabTitle("单词")
                            }
                        }
                        if (!data.program.isNullOrEmpty()) {
                            if (TextUtils.equals(searchType, "0")) {
                                resultList.add("节目")
                                recordTabTitle("节目")
                            }
                            resultList.addAll(data.program!!)
                        }
                        if (!data.dubMaterial.isNullOrEmpty()) {
                            if (TextUtils.equals(searchType, "0")) {
                                resultList.add("配音")
                                recordTabTitle("配音")
                            }
                            resultList.addAll(data.dubMaterial!!)
                        }
                        if (!data.programItem.isNullOrEmpty()) {
                            if (TextUtils.equals(searchType, "0")) {
                                resultList.add("文章")
                                recordTabTitle("文章")
                            }
                            resultList.addAll(data.programItem!!)
                        }
                    }
                    // Empty when data is null or every list is null or empty. This shows the
                    // no-data icon rather than the error icon.
                    if (resultList.isEmpty()) {
                        showEmpty("没有搜索到相关内容")
                    } else {
                        findViewById<RecyclerView>(mRecyclerView).setData(resultList as MutableList<Any>)
                    }
                }

                override fun onFailure(msg: String?) {
                    showEmpty(msg, true)
                }
            })
        }
    }

    /**
     * Hides the list and shows the empty view with the reload button hidden. isError picks the
     * icon, and a null or empty msg falls back to the default no-results text.
     */
    fun showEmpty(msg: String?, isError: Boolean = false) {
        findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
        if (emptyLayout == null) {
            emptyLayout = findViewById<ViewStub>(R.id.mViewStub).inflate() as EmptyLayout
            emptyLayout!!.setErrorDetail(if (msg.isNullOrEmpty()) "没有搜索到相关内容" else msg)
        } else {
            emptyLayout!!.visibility = View.VISIBLE
        }
        emptyLayout!!.setBtnReLoadVisibly(false)
        emptyLayout!!.setIvContent(if (isError) R.drawable.ic_bg_emptyview_data_error else R.drawable.ic_bg_emptyview_no_data)
        emptyLayout!!.setErrorDetail(if (msg.isNullOrEmpty()) "没有搜索到相关内容" else msg)
    }

    /**
     * 显示当个单词的数据
     */
    fun showWordSearch() {

        // Hides the list and shows the word frame, then requests a translation only when
        // searchText is non-null. Each value the translation LiveData emits replaces the frame
        // content with a new SearchWordFragment.
        findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
        findViewById<FrameLayout>(R.id.searchNewWordFrameLayout).visibility = View.VISIBLE
        if (wordAudioPlayer?.isPlaying() == true) wordAudioPlayer?.stop()
        searchText?.let { getCommonViewModel.translateWord(it) }
        getCommonViewModel.getWordsTranslateLiveData().observe(this) {
            supportFragmentManager.beginTransaction()
                .replace(
                    com.zhujiayi.lanrenenglish.R.id.searchNewWordFrameLayout,
                    SearchWordFragment.newInstance(it)
                )
                .commit()
        }

    }

    override fun onDestroy() {
        // The player is released before super.onDestroy runs.
        wordAudioPlayer?.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the screen leaves the foreground, without releasing the player.
        wordAudioPlayer?.stop()
    }

    override fun getLayoutId(): Int = R.layout.act_new_search
    override fun getPageTitle(): String = "搜索-列表"

    companion object
}
