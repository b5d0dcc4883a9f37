/*
 * Shows a word's translation in a bottom sheet. The word arrives as a serialized argument, fills
 * the header (word, phonetics, meanings, trial/VIP row) and a seven-page tabbed pager, and its
 * audio plays as soon as the view is created. The sheet opens hidden, shows only a guide image
 * while collapsed, and reveals the content once the user drags it. The collect button sends a
 * collect or uncollect request based on the locally stored state. On success it mirrors the change
 * into the local word table and refreshes the icon.
 */
package com.zalravia.common.widget.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.iterator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson.JSONObject
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.zalravia.common.R
import com.zalravia.common.http.repository.InterestLessonUtil
import com.zalravia.common.translate.WordsTranslateDictInfoFragment
import com.zalravia.common.translate.WordsTranslateItemFragment
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.CollectWordDatas
import com.zalravia.library_model.bean.WordsTranslateData
import com.zalravia.library_model.db.UnitWordsTab

import unnamed.ApiObservable
import unnamed.ApiServiceProvider
import unnamed.ClipPlayer
import unnamed.EventTracker
import unnamed.IoScheduler
import unnamed.MutedLog
import unnamed.NetworkState
import unnamed.RequestHelper
import unnamed.RequestManager
import unnamed.RouteNavigator
import unnamed.SchedulerProvider
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.ViewUtils
import unnamed.DimenUtil

class WordTranslateBottomFragmentDialog : BottomSheetDialogFragment() {
    private var descView: TextView? = null
    private var wordsData: WordsTranslateData? = null
    private var collectIcon: ImageView? = null
    private var copyButton: ImageView? = null
    private var wordNameView: TextView? = null

    private var contentView: LinearLayoutCompat? = null
    private var util: InterestLessonUtil? = null
    private var audioPlayer: ClipPlayer? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null
    private var usPhoneticView: TextView? = null
    private var ukPhoneticView: TextView? = null
    /**
     * Tab labels; their count also sets the pager's page count and off-screen limit, so adding a
     * title adds a page.
     */
    private val tabTitles: ArrayList<String> = arrayListOf("专业词典", "例句", "同近", "同根", "真题", "词组", "视频")
    /**
     * Nullable because it is read back with a safe call on arguments; only an explicit true counts
     * as full screen.
     */
    private var fullScreen: Boolean? = false


    /**
     * Packs the word and the full-screen flag into arguments under "wordsInfo" and "isFullScreen";
     * a null fullScreen is stored as false.
     */
    companion object Factory {
        fun newInstance(
            wordsInfo: WordsTranslateData?, fullScreen: Boolean? = false
        ): WordTranslateBottomFragmentDialog {
            val bundle = Bundle()
            bundle.putSerializable("wordsInfo", wordsInfo)
            bundle.putBoolean("isFullScreen", fullScreen ?: false)
            val fragment = WordTranslateBottomFragmentDialog()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Walks positions 0..page and enables nested scrolling only inside the selected page,
     * disabling it on earlier pages; e.g. page 2 disables 0 and 1 and enables 2. Pages after the
     * selected one are left as they are, and positions with no laid-out view are skipped.
     */
    private fun scrollToPage(page: Int) {
        if (page < 0) {
            return
        }
        var scrollView: View?
        for (i in 0..page) {
            // ViewPager2 keeps its pages in an internal RecyclerView as child 0, so page views are
            // looked up through its layout manager.
            scrollView = (viewPager?.getChildAt(0) as RecyclerView).layoutManager?.findViewByPosition(i)
            if (scrollView != null) {
                setNestedScrollEnabled(scrollView, i == page)
            }
        }
    }

    /**
     * Recurses through view groups and stops at the first RecyclerView on each branch, so lists
     * nested inside that RecyclerView keep their setting; plain views are ignored.
     */
    private fun setNestedScrollEnabled(view: View, enabled: Boolean) {
        if (view is ViewGroup) {
            if (view is RecyclerView) {
                view.isNestedScrollingEnabled = enabled
            } else {
                for (child in view) {
                    setNestedScrollEnabled(child, enabled)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built in the later lifecycle steps.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.word_translate_botom_dialog, container, false)
    }

    override fun onDestroyView() {
        // Frees whichever clip is still held; the click handlers below keep at most one player
        // alive.
        audioPlayer?.release()
        super.onDestroyView()
    }

    /**
     * Caller-supplied hook, a no-op by default, run after the framework's own dismiss handling.
     */
    var dismissCallback: () -> Unit = {}
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fullScreen = arguments?.getBoolean("isFullScreen")
        wordsData = arguments?.getSerializable("wordsInfo") as? WordsTranslateData
        val parent: FrameLayout =
            dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)!!
        val params = parent.layoutParams
        // Full screen fills the screen height; otherwise the sheet is 40dp shorter than the
        // screen.
        params.height = if (fullScreen == true) {
            DimenUtil.getScreenHeight(context)
        } else {
            DimenUtil.getScreenHeight(context) - DimenUtil.dp2px(40)
        }
        val behavior = BottomSheetBehavior.from(parent)
        // Full screen peeks at the whole display height; otherwise the collapsed sheet shows
        // 240dp.
        behavior.peekHeight =
            if (fullScreen == true) resources.displayMetrics.heightPixels else DimenUtil.dp2px(
                240
            )
        // Starts hidden. The callback below swaps the guide image and the content as the sheet
        // collapses or is dragged.
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {}
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        // INVISIBLE keeps the content's layout space while the guide image is
                        // shown over the collapsed sheet.
                        view.findViewById<LinearLayoutCompat>(R.id.wordTranslateContent).visibility =
                            View.INVISIBLE
                        view.findViewById<ImageView>(R.id.wordTranslateDictInfoGuide).visibility =
                            View.VISIBLE
                    }

                    BottomSheetBehavior.STATE_DRAGGING -> {
                        view.findViewById<LinearLayoutCompat>(R.id.wordTranslateContent).visibility =
                            View.VISIBLE
                        view.findViewById<ImageView>(R.id.wordTranslateDictInfoGuide).visibility =
                            View.GONE
                    }
                    BottomSheetBehavior.STATE_SETTLING -> {}
                    BottomSheetBehavior.STATE_HIDDEN -> {}
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
        // Runs after the arguments are read, because initViews depends on wordsData.
        initViews(view)
    }

    private fun initViews(view: View) {
        // Attached before playWordAudio, which may ask it for an audio URL when the word has no
        // speech links.
        util = InterestLessonUtil.attachToComponent(requireActivity())
        val dictInfoGuide = view.findViewById<ImageView>(R.id.wordTranslateDictInfoGuide)
        // Matches the collapsed look the state callback applies later: guide shown, content
        // hidden.
        dictInfoGuide.visibility = View.VISIBLE
        val content = view.findViewById<LinearLayoutCompat>(R.id.wordTranslateContent)
        content.visibility = View.INVISIBLE
        playWordAudio()
        tabLayout = view.findViewById(R.id.wordTranslateTab)
        viewPager = view.findViewById(R.id.wordTranslateViewPager)
        wordNameView = view.findViewById(R.id.wordTranslateName)
        copyButton = view.findViewById(R.id.wordTranslateCopy)
        collectIcon = view.findViewById(R.id.wordTranslateCollect)
        collectIcon = view.findViewById(R.id.wordTranslateCollect)
        usPhoneticView = view.findViewById(R.id.wordTranslateUSPronounce)
        ukPhoneticView = view.findViewById(R.id.wordTranslateUkPronounce)
        descView = view.findViewById(R.id.wordTranslateDesc)
        contentView = view.findViewById(R.id.wordTranslateContentView)
        val vipFlag = view.findViewById<ImageView>(R.id.wordTranslateVipFlag)
        val vipCount = view.findViewById<TextView>(R.id.wordTranslateVipCount)
        val tryTxt = view.findViewById<TextView>(R.id.wordTranslateTryText)
        val tryLayout = view.findViewById<View>(R.id.wordTranslateTry)
        // A missing freeCount counts as 0, so an absent value is treated as no free uses left.
        val freeCount = (wordsData?.freeCount ?: 0)
        val isFirst = wordsData?.first == 1
        // The trial row is hidden only for a returning user with free uses left; e.g. first=0,
        // freeCount=3 hides it, while first=1, freeCount=3 or any freeCount of 0 shows it.
        tryLayout.visibility = if ((!isFirst && freeCount > 0)) View.GONE else View.VISIBLE
        // With no free uses left, the VIP badge and count are shown and the row's text becomes the
        // VIP label.
        if (freeCount <= 0) {
            vipCount.visibility = View.VISIBLE
            vipFlag.visibility = View.VISIBLE
            vipFlag.bringToFront()
            tryTxt.text = "开通VIP"
        }
        tryTxt.setOnClickListener {
            // freeCount is captured once here, so the click branch does not change while the
            // dialog is open; a null vipUrl makes the tap do nothing.
            if (freeCount <= 0) {// 跳转到VIP页面
                wordsData?.vipUrl?.let { RouteNavigator.navigateByRoute(it) }
            } else {
                tryLayout.visibility = View.GONE
                EventTracker.trackEvent("event_dic_try", 1)
            }
        }


        val audioUk = view.findViewById<QMUILinearLayout>(R.id.wordTranslateUs)
        val audioUsa = view.findViewById<QMUILinearLayout>(R.id.wordTranslateUk)

        // Each speaker button is shown only when its own speech URL is non-empty, and it plays
        // that same URL on click.
        audioUk.visibility =
            if (wordsData?.usspeech.isNullOrEmpty()) View.GONE else View.VISIBLE
        audioUsa.visibility =
            if (wordsData?.ukspeech.isNullOrEmpty()) View.GONE else View.VISIBLE

        usPhoneticView?.visibility =
            if (wordsData?.usphone.isNullOrEmpty()) View.GONE else View.VISIBLE
        ukPhoneticView?.visibility =
            if (wordsData?.ukphone.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Wraps the phonetic in slashes; an empty value would give just the slashes, but its view
        // is already GONE in that case.
        usPhoneticView?.text = "/" + (wordsData?.usphone ?: "") + "/"
        ukPhoneticView?.text = "/" + (wordsData?.ukphone ?: "") + "/"

        setupViewPager()
        wordNameView?.setText(wordsData?.word ?: "")

        // Each meaning becomes "pos.tranCn" on its own line, with a null part replaced by an empty
        // string; e.g. pos "n" and tranCn "X" give "n.X". A null trans list leaves the text empty.
        var descResult = wordsData?.trans?.joinToString("\n") {
            (it.pos ?: "") + "." + (it.tranCn ?: "")
        }
        descView?.setText(descResult)
        // Entries containing a space are hidden from collecting.
        collectIcon?.visibility =
            if (wordsData?.word != null && wordsData?.word!!.contains(" ")) View.GONE else View.VISIBLE
        // Must run after descView is filled, because updateCollectIcon inspects that text when the
        // word is not collected.
        updateCollectIcon(UserSession.isWordCollected(wordsData?.wordNo ?: ""))
        copyButton?.setOnClickListener {
            // Copies what the name view shows, not wordsData directly.
            ViewUtils.copyText(context, wordNameView?.text?.toString() ?: "")
            ToastUtils.show("内容已复制")
        }
        collectIcon?.setOnClickListener {
            toggleCollect()
        }
        audioUk.setOnClickListener {
            // Releases the previous clip before starting a new one, so rapid taps never leave two
            // players running.
            audioPlayer?.release()
            audioPlayer = ClipPlayer().apply { play(wordsData?.usspeech ?: "") }
        }
        audioUsa.setOnClickListener {
            audioPlayer?.release()
            audioPlayer = ClipPlayer().apply { play(wordsData?.ukspeech ?: "") }
        }
    }

    private fun toggleCollect() {
        val context = requireContext()
        // Without network, nothing is sent and the local state is untouched.
        if (!NetworkState.hasActiveCapability(context)) {
            ToastUtils.showShort("当前网络不可用")
            return
        }
        if (wordsData?.wordNo == null) {
            return
        }
        // The state is read once and used both to choose the request and to interpret its
        // response, so a reply is applied against the state at tap time.
        val isWordNoCollected = UserSession.isWordCollected(wordsData?.wordNo ?: "")
        MutedLog.debug("是否已经收藏单词：$isWordNoCollected , wordNo: ${wordsData?.wordNo}  ,word: ${wordsData?.word}")
        // The request is built inside flatMap, so it is created on the IO scheduler. Results are
        // delivered on the main thread, where the icon and toasts are updated.
        val disposable = ApiObservable.just(isWordNoCollected)
            .flatMap { state ->
                val collectedState = state
                createCollectStateRequest(collectedState)
            }
            .subscribeOn(IoScheduler.io())
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ response ->
                handleCollectResponse(isWordNoCollected, response)
            }, { error ->
                showRequestError(error)
            })
        // Registered so the shared request manager can dispose of the request later.
        RequestManager.addDisposable(disposable)
    }


    private fun setupViewPager() {
        viewPager?.adapter = DialogPagerAdapter(this)

        // With seven titles this is 6, so every page stays alive once created.
        viewPager?.offscreenPageLimit = tabTitles.size - 1
        // Turns off the pager's saved-state handling, so pages are rebuilt from the adapter rather
        // than restored.
        viewPager?.isSaveEnabled = false

        // Local copies give non-null values for the mediator; if either view is missing, tabs are
        // not linked.
        val tabLayout = tabLayout ?: return
        val viewPager = viewPager ?: return
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()

    }

    /**
     * Scrolls nested content to the new page and re-lays out the sheet container. dialog is
     * lateinit and must be assigned before the first page change, or accessing it throws.
     */
    class PageSelectedCallback : ViewPager2.OnPageChangeCallback() {

        lateinit var dialog: WordTranslateBottomFragmentDialog
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            dialog.scrollToPage(position)

            // 更新BottomSheetDialog的高度
            val bottomSheetDialog = dialog.dialog
            val parent: FrameLayout? =
                bottomSheetDialog?.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            parent?.requestLayout()
        }
    }

    private fun playWordAudio() {
        if (wordsData == null) {
            ToastUtils.show("播音出了点问题 您可以尝试重新添加该笔记~")
            return
        }
        val wordTab = UnitWordsTab()
        // The audio source is chosen in order: US speech, then UK speech, then a lookup by the
        // word through util. If util is null, the URL stays null and an empty string is played.
        wordTab.wordAudioUrl = when {
            !wordsData?.usspeech.isNullOrEmpty() -> wordsData?.usspeech
            !wordsData?.ukspeech.isNullOrEmpty() -> wordsData?.ukspeech
            else -> {
                util?.fillWordAudioUrl(UnitWordsTab().apply {
                    word = wordsData?.word ?: ""
                })?.wordAudioUrl
            }
        }

        // Starts playback immediately when the views are set up.
        audioPlayer = ClipPlayer().apply { play(wordTab.wordAudioUrl ?: "") }
    }

    /**
     * Fragments are hosted by this dialog's child FragmentManager and lifecycle.
     * Position 0 is the dictionary page. Every other position passes its index on, and that index
     * lines up with tabTitles.
     */
    private inner class DialogPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun createFragment(position: Int): Fragment {
            if (position == 0) {
                return WordsTranslateDictInfoFragment.newInstance(wordsData)
            } else {
                return WordsTranslateItemFragment.newInstance(
                    wordsData,
                    position
                )
            }

        }

        override fun getItemCount() = tabTitles.size
    }


    private fun updateCollectIcon(isCollected: Boolean) {
        // A collected word only swaps the image; visibility is left as initViews set it.
        if (isCollected) {
            collectIcon?.setImageResource(R.drawable.icon_word_collected)
        } else {
            // The infix and binds tighter than ||, so this reads ((no meaning or not-found text or
            // null data) and wordNo == "") or the word has a space. For example, an empty
            // description with wordNo "" hides the icon, while the same description with wordNo
            // "12" shows it.
            if ((TextUtils.isEmpty(descView?.text) || TextUtils.equals(
                    descView?.text,
                    "未查到相应词义"
                ) || wordsData == null) and (wordsData?.wordNo == "") || wordsData?.word?.contains(" ") == true
            ) {
                collectIcon?.visibility = View.GONE
            } else {
                collectIcon?.visibility = View.VISIBLE
                collectIcon?.setImageResource(R.drawable.icon_word_collect)
            }
        }
    }

    private fun handleCollectResponse(
        isWordNoCollected: Boolean,
        response: CommonResponse<*>
    ) {
        if (response.isSuccess) {
            if (isWordNoCollected) {
                // Removes the local row matching both this wordNo and the current user.
                val deleteResult = UserSession.deleteWhere(
                    UnitWordsTab::class.java,
                    "wordNo = ? and userNo = ? ",
                    wordsData?.wordNo,
                    UserSession.currentUserNo()
                )
                // The icon changes only if at least one row was deleted; a toast is shown either
                // way.
                if (deleteResult != 0)
                    updateCollectIcon(false)
                ViewUtils.showToast(if (deleteResult != 0) "已从生词本移除" else "移除单词失败")
            } else {
                // 检查并更新updateTime
                val datas = response.datas
                // The collect endpoint may return a newer update time, which is stored before the
                // local copy is saved.
                if (datas is CollectWordDatas) {
                    wordsData?.updateTime = datas.updateTime
                }
                wordsData?.let {
                    val insertWord = UserSession.saveWord(UnitWordsTab().apply {
                        wordNo = it.wordNo
                        // US values are preferred and UK values are used as the fallback, matching
                        // playWordAudio's ordering.
                        wordAudioUrl =
                            if (!it.usspeech.isNullOrEmpty()) it.usspeech else it.ukspeech
                        word = it.word
                        updateTime = it.updateTime
                        wordPhoneticSymbol =
                            if (!it.usphone.isNullOrEmpty()) it.usphone else it.ukphone
                        // Meanings are saved as "pos  tranCn" lines, a different format from the
                        // dot-joined text in descView.
                        wordInterpretation = it.trans
                            ?.map { tran -> "${tran.pos}  ${tran.tranCn}" }
                            ?.joinToString("\n") ?: ""

                    })
                    if (insertWord) {
                        updateCollectIcon(true)
                    }
                    ViewUtils.showToast(
                        if (insertWord) "已收藏至生词本" else "收藏失败"
                    )
                }
            }
        } else {
            // The server's message wins; otherwise the fallback text depends on whether this was
            // an uncollect or a collect.
            val errorMessage = when {
                !response.message.isNullOrEmpty() -> response.message
                isWordNoCollected -> "取消收藏失败"
                else -> "收藏失败"
            }
            ViewUtils.showToast(errorMessage ?: "")
        }
    }


    private fun showRequestError(error: Throwable) {
        val errorMessage = error.message
        ViewUtils.showToast(
            if (errorMessage.isNullOrEmpty()) "请求数据失败,请稍后重试~" else errorMessage
        )
    }

    // 已收藏则取消收藏，否则收藏
    private fun createCollectStateRequest(collectedState: Boolean): ApiObservable<out CommonResponse<*>> {
        // A collected word gets the delete request, which sends a one-element "wordNos" list.
        // Otherwise the collect request is sent with a single "wordNo". The out-projected return
        // type lets both response types share one stream.
        return if (collectedState) {
            createDeleteRequest(wordsData?.wordNo ?: "")
        } else {
            createCollectRequest(wordsData?.wordNo)
        }
    }

    private fun createCollectRequest(wordNo: String?): ApiObservable<CommonResponse<CollectWordDatas>> {
        val requestJson = JSONObject().apply {
            put("wordNo", wordNo)
        }
        return ApiServiceProvider.createFlipApi().collectWordBook(
            RequestHelper.toJsonRequestBody(
                requestJson
            )
        )
    }

    private fun createDeleteRequest(wordNo: String?): ApiObservable<CommonResponse<Any>> {
        val requestJson = JSONObject().apply {
            put("wordNos", listOf(wordNo ?: ""))
        }
        return ApiServiceProvider.createFlipApi()
            .cancelWordBookCollect(RequestHelper.toJsonRequestBody(requestJson))
    }


    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            // Removes this fragment from the manager before showing it again. Any exception from
            // either step is printed and swallowed, so a failed show leaves no dialog and does not
            // crash.
            ft.remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
