/*
 * Shows one looked-up word: bindViews reads a WordsTranslateData from the arguments, fills in the
 * name, phonetics and translation lines, sets up the free-trial/VIP banner, and builds a seven-tab
 * ViewPager2 of detail fragments from the same data. Tapping a US or UK speaker plays that audio
 * through a single ClipPlayer held in a field, which onDestroyView releases. The collect icon
 * toggles the word in the vocabulary book. It sends a cancel or collect request, chosen by the
 * local collected state, then updates the local UnitWordsTab rows and the icon when the request
 * succeeds. Every view field is null until initView runs bindViews.
 */
package com.zalravia.universal.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.http.repository.InterestLessonUtil
import com.zalravia.common.translate.WordsTranslateDictInfoFragment
import com.zalravia.common.translate.WordsTranslateItemFragment
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CollectWordDatas
import com.zalravia.library_model.bean.WordsTranslateData
import com.zalravia.library_model.db.UnitWordsTab
import com.zalravia.universal.R
import io.reactivex.Observable
import unnamed.ApiServiceProvider
import unnamed.ClipPlayer
import unnamed.EventTracker
import unnamed.IoScheduler
import unnamed.NetworkState
import unnamed.RequestHelper
import unnamed.RequestManager
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.ViewUtils

/**
 * desc   : 查询单词
 */
class SearchWordFragment : CommonVMFragment<CommonViewModel>() {

    /**
     * Set once in bindViews from the "wordsInfo" argument; every later read uses safe calls, so a
     * missing argument leaves the screen blank rather than crashing.
     */
    private var wordsData: WordsTranslateData? = null
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null
    private var nameText: TextView? = null
    private var copyIcon: ImageView? = null
    private var collectIcon: ImageView? = null
    private var usPhoneticText: TextView? = null
    private var ukPhoneticText: TextView? = null
    private var descText: TextView? = null
    private var contentView: LinearLayoutCompat? = null
    /**
     * Position in this list is the tab index: PagerAdapter sends index 0 to the dictionary page
     * and passes every other index on, and its size sets both the page count and the offscreen
     * limit.
     */
    private val tabTitles: ArrayList<String> = arrayListOf(
        "专业词典",
        "例句",
        "同近",
        "同根",
        "真题",
        "词组",
        "视频"
    )
    private var interestLessonUtil: InterestLessonUtil? = null
    /**
     * Holds at most one player at a time.
     */
    private var speechPlayer: ClipPlayer? = null

    companion object{
        /**
         * The data may be null; it is stored under the same "wordsInfo" key that bindViews reads
         * back.
         */
        fun newInstance(data: WordsTranslateData?): SearchWordFragment {
            val bundle = Bundle()
            bundle.putSerializable("wordsInfo", data)
            val fragment = SearchWordFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.word_translate_botom_dialog
    }

    override fun initView(root: View) {
        bindViews(root)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    private fun bindViews(root: View) {
        val serializable = arguments?.getSerializable("wordsInfo")
        // A safe cast gives null instead of throwing when the argument is absent or of another
        // type.
        wordsData = serializable as? WordsTranslateData?
        interestLessonUtil = InterestLessonUtil.attachToComponent(requireActivity())
        tabLayout = root.findViewById(R.id.wordTranslateTab)
        viewPager = root.findViewById(R.id.wordTranslateViewPager)
        nameText = root.findViewById(R.id.wordTranslateName)
        copyIcon = root.findViewById(R.id.wordTranslateCopy)
        collectIcon = root.findViewById(R.id.wordTranslateCollect)
        collectIcon = root.findViewById(R.id.wordTranslateCollect)
        usPhoneticText = root.findViewById(R.id.wordTranslateUSPronounce)
        ukPhoneticText = root.findViewById(R.id.wordTranslateUkPronounce)
        descText = root.findViewById(R.id.wordTranslateDesc)
        contentView = root.findViewById(R.id.wordTranslateContentView)
        val coordinatorLayout: CoordinatorLayout = root.findViewById(R.id.wordTranslateBehavior)
        val vipFlag: ImageView = root.findViewById(R.id.wordTranslateVipFlag)
        val vipCount: TextView = root.findViewById(R.id.wordTranslateVipCount)
        val tryText: TextView = root.findViewById(R.id.wordTranslateTryText)
        val tryView: View = root.findViewById(R.id.wordTranslateTry)  // 免费体验
        val divider: QMUILinearLayout = root.findViewById(R.id.wordTranslateDivider)
        divider.setVisibility(View.GONE)
        // A missing value counts as zero free uses, which sends the screen down the VIP path.
        val freeCount = wordsData?.freeCount ?: 0
        // vip字样
        tryView.setVisibility(if (wordsData?.first != 1 && freeCount > 0) View.GONE else View.VISIBLE)
        if (freeCount<=0){
            vipFlag.setVisibility(View.VISIBLE)
            vipCount.setVisibility(View.VISIBLE)
            tryText.setText("开通VIP")
        }
        // freeCount is captured when the views are bound. At zero, a tap opens vipUrl if there is
        // one; otherwise it hides the trial view and logs a try event.
        tryText.setOnClickListener {
            if (freeCount<=0){
                wordsData?.vipUrl?.let { RouteNavigator.openUrl(it) }
            }else{
                tryView.setVisibility(View.GONE)
                EventTracker.track("event_dic_try", 1)
            }
        }

        val usView = root.findViewById<QMUILinearLayout>(R.id.wordTranslateUs)
        val ukView = root.findViewById<QMUILinearLayout>(R.id.wordTranslateUk)
        // Each speaker button and phonetic label is hidden when its source string is null or
        // empty.
        usView.visibility = if (wordsData?.usspeech.isNullOrEmpty()) View.GONE else View.VISIBLE
        ukView.visibility = if (wordsData?.ukspeech.isNullOrEmpty()) View.GONE else View.VISIBLE
        usPhoneticText?.visibility = if (wordsData?.usphone.isNullOrEmpty()) View.GONE else View.VISIBLE
        ukPhoneticText?.visibility = if (wordsData?.ukphone.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The text is set even when the label is hidden; a usphone of "ab" shows as "/ab/".
        usPhoneticText?.text = "/${wordsData?.usphone ?: ""}/"
        ukPhoneticText?.text = "/${wordsData?.ukphone ?: ""}/"

        setupViewPager()
        // The initial icon comes from the local collection record; a null wordNo is looked up as
        // an empty string.
        updateCollectIcon(UserSession.CurrentUser.isWordCollected(wordsData?.wordNo ?: ""))
        nameText?.text = wordsData?.word ?: ""
        // One line per translation, in the form "pos.tranCn", so pos "n" and tranCn "book" give
        // "n.book". A null trans list sets the text to null.
        descText?.text = wordsData?.trans
            ?.joinToString("\n") { "${it.pos ?: ""}.${it.tranCn ?: ""}" }
        // Any word containing a space counts as a phrase, and phrases get no collect button.
        val isPhrase = wordsData?.word?.contains(" ") == true
        collectIcon?.visibility = if (isPhrase) View.GONE else View.VISIBLE

        copyIcon?.setOnClickListener {
            ViewUtils.copyText(context, nameText?.text?.toString() ?: "")
            ToastUtils.show("内容已复制")
        }

        collectIcon?.setOnClickListener {
            collectWord()
        }

        usView.setOnClickListener {
            // Each tap releases the previous player and makes a new one; onDestroyView releases
            // the last one.
            speechPlayer?.release()
            speechPlayer = ClipPlayer().apply { play(wordsData?.usspeech ?: "") }
        }
        ukView.setOnClickListener {
            speechPlayer?.release()
            speechPlayer = ClipPlayer().apply { play(wordsData?.ukspeech ?: "") }
        }
    }

    /**
     * The player is released before the view hierarchy is torn down.
     */
    override fun onDestroyView() {
        speechPlayer?.release()
        super.onDestroyView()
    }

    private fun setupViewPager() {
        viewPager?.adapter = PagerAdapter(this@SearchWordFragment)
        // With seven tabs the limit is six, so pages already created stay alive while the user
        // switches tabs.
        viewPager?.offscreenPageLimit = tabTitles.size - 1

        // Tab titles are assigned by position from tabTitles once both views exist.
        if (tabLayout != null && viewPager != null) {
            TabLayoutMediator(tabLayout!!, viewPager!!) {
                    tab, position -> tab.text = tabTitles[position]
            }.attach()
        }
    }

    private fun collectWord(){
        // With no network, it shows a toast and does nothing else.
        if (!NetworkState.isNetworkOnline(requireContext())){
            ToastUtils.showToast("当前网络不可用")
            return
        }
        // A null wordNo is a silent no-op.
        if (wordsData?.wordNo != null) {
            // Read once and captured, so the request choice and the success handling both follow
            // the same state, even if the collection changes while the request is in flight.
            val isCollected = UserSession.CurrentUser.isWordCollected(wordsData?.wordNo ?: "")
            // 收藏状态日志文本，未输出
            "是否已经收藏单词：$isCollected , wordNo: ${wordsData?.wordNo}  ,word: ${wordsData?.word}"
            // flatMap chooses between the cancel and collect requests. The request runs on the IO
            // scheduler, and its result is handled on the UI scheduler.
            val requesTtask = Observable.just<Boolean>(isCollected)
                .flatMap { isWordCollected ->
                    if (isWordCollected){
                        buildRemoveRequest(wordsData?.wordNo.orEmpty())
                    }else{
                        buildQueryRequest(wordsData?.wordNo)
                    }
                }.subscribeOn(IoScheduler.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    { response ->
                        if (response.isSuccess){
                            // Removal deletes local rows matching both wordNo and the current
                            // userNo. The icon is switched off only if at least one row was
                            // deleted, and the toast reports success or failure the same way.
                            if (isCollected){
                                // 取消收藏处理
                                val removeRowsNum = UserSession.CurrentUser.deleteWhere(
                                    UnitWordsTab::class.java,
                                    "wordNo = ? and userNo = ? ",
                                    wordsData?.wordNo,
                                    UserSession.CurrentUser.userNo)
                                if (removeRowsNum !=0){
                                    updateCollectIcon(false)
                                }
                                ViewUtils.showToast(if (removeRowsNum!=0) "已从生词本移除" else "移除单词失败")
                            }else{
                                // 收藏处理
                                if (response.datas is CollectWordDatas){
                                    // The server's updateTime is copied into wordsData only when
                                    // the response payload is a CollectWordDatas.
                                    val collectResponse = response.datas as CollectWordDatas?
                                    wordsData?.updateTime = collectResponse?.updateTime
                                }

                                wordsData?.let {
                                    // Audio and phonetic fields prefer the US value and fall back
                                    // to UK when the US value is null or empty. Interpretation
                                    // lines are "pos  tranCn" with two spaces, e.g. "n  book".
                                    val saveRowsNum = UserSession.CurrentUser.saveWord(UnitWordsTab().apply {
                                        this.updateTime = it.updateTime
                                        this.wordNo = it.wordNo
                                        this.wordAudioUrl = if (it.usspeech.isNullOrEmpty()) it.ukspeech else it.usspeech
                                        this.word = it.word
                                        this.wordPhoneticSymbol = if (it.usphone.isNullOrEmpty()) it.ukphone else it.usphone
                                        this.wordInterpretation = it.trans
                                                ?.map { tran ->
                                                    "${tran.pos}  ${tran.tranCn}"
                                                }
                                                ?.joinToString("\n") ?: ""
                                    })
                                    // saveWord reports success as a Boolean; the icon changes only
                                    // on success.
                                    if (saveRowsNum){
                                        updateCollectIcon(true)
                                    }
                                    ViewUtils.showToast(if (saveRowsNum) "已收藏至生词本" else "收藏失败")
                                }
                            }
                        }else{
                            // When the server reports failure, its message is shown; if that
                            // message is empty, a fallback matching the direction (cancel or
                            // collect) is shown instead.
                            ViewUtils.showToast( if (TextUtils.isEmpty(response.message))
                                (if (isCollected) "取消收藏失败" else "收藏失败")
                                else response.message
                            )
                        }
                    },
                    { throwable ->
                        ViewUtils.showToast( if (TextUtils.isEmpty(throwable.message)) "请求数据失败,请稍后重试~" else throwable.message)
                    }
                )

            // The subscription is handed to RequestManager, which holds it.
            RequestManager.addDisposable(requesTtask)
        }
    }

    // 构建取消 request
    private fun buildRemoveRequest(wordNo: String?) : Observable<CommonResponse<Any>> {
        // The cancel endpoint takes a list under "wordNos"; here it holds a single entry, with
        // null sent as an empty string.
        val params = JSONObject()
        val wordNos = arrayListOf<String>()
        wordNos.add(wordNo ?: "")
        params.put("wordNos", wordNos)
        return ApiServiceProvider.createFlipApi()
            .cancelWordBookCollect(RequestHelper.toJsonRequestBody(params))
    }
    // 构建收藏 request
    private fun buildQueryRequest(wordNo: String?) : Observable<CommonResponse<CollectWordDatas>> {
        // The collect endpoint takes a single "wordNo"; collectWord only calls this after checking
        // it is non-null.
        val params = JSONObject()
        params.put("wordNo", wordNo)
        return ApiServiceProvider.createFlipApi()
            .collectWordBook(RequestHelper.toJsonRequestBody(params))
    }

    /**
     * Both uncollected branches set the same drawable and differ only in whether taps are enabled.
     */
    private fun updateCollectIcon(isCollected: Boolean) {
        if (isCollected) {
            collectIcon?.setImageResource(R.drawable.icon_word_collected)
        } else {
            // wordsData?.wordNo == "" can only be true when wordsData is non-null, which also
            // makes this flag true. So the icon is disabled exactly when wordNo is an empty
            // string, while a null wordNo leaves it enabled.
            val descTextNotInit = TextUtils.isEmpty(descText?.text) || TextUtils.equals(descText?.text, "未查到相应词义") || wordsData != null
            if (descTextNotInit and (wordsData?.wordNo == "")/*wordNo不在词库里*/) {
                collectIcon?.isEnabled = false
                collectIcon?.setImageResource(R.drawable.icon_word_collect)
            } else {
                collectIcon?.isEnabled = true
                collectIcon?.setImageResource(R.drawable.icon_word_collect)
            }
        }
    }

    /**
     * Inner class, so it reads tabTitles and wordsData from the fragment when pages are created.
     */
    private inner class PagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = tabTitles.size
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                // Positions 1 to 6 go to WordsTranslateItemFragment with the index unchanged, so
                // its meaning follows the tabTitles order.
                0 -> WordsTranslateDictInfoFragment.newInstance(wordsData)
                else -> WordsTranslateItemFragment.newInstance(wordsData, position)
            }
        }
    }
}
