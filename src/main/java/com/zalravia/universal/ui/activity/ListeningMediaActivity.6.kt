package com.zalravia.universal.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.LrcEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUIShare
import com.zalravia.universal.mvvm.fragment.ProgramFragment
import com.zalravia.universal.mvvm.fragment.ProgramLectureFragment
import com.zalravia.universal.mvvm.fragment.ReadModeFragment
import com.zalravia.universal.video.media.IjkPlayerView
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import unnamed.RxEventBus
import unnamed.EventTracker
import unnamed.MediaEvent
import unnamed.MessageSelectEvent
import unnamed.PlayStateEvent
import unnamed.DownloadEvent
import unnamed.PositionEvent
import unnamed.ShareEvent
import unnamed.SchedulerProvider
import unnamed.SubscriptionManager
import unnamed.BusSubscription
import unnamed.TabSelectionHandler
import unnamed.setup
import unnamed.AppPrefs
import unnamed.addOnTabSelectedListenerDSL

@ContentView(R.layout.activity_listening_main_media)
class ListeningMediaActivity : BaseUIShare(), View.OnClickListener {

    companion object

    @ViewInject(R.id.vp_media_program)
    var viewPager: ViewPager2? = null

    @ViewInject(com.zhujiayi.lanrenenglish.R.id.player_view)
    var playerView: IjkPlayerView? = null

    @ViewInject(R.id.rl_set)
    var settingButton: ImageView? = null
    @ViewInject(R.id.rl_share)
    var shareButton: ImageView? = null
    @ViewInject(R.id.rl_ab_set_b)
    var abSetLayout: RelativeLayout? = null
    @ViewInject(R.id.rl_ab_main)
    var abMainLayout: RelativeLayout? = null
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    var titleView: TextView? = null



    /** 当前节目实体 */
    private var currentProgram: CategoryProgramItemEntity.DatasBean? = null

    /** 下载事件订阅 */
    private var downloadSubscription: BusSubscription? = null
    private var positionSubscription: BusSubscription? = null

    private var eventSubscription: BusSubscription? = null
    private var shareSubscription: BusSubscription? = null
    private var messageSelectSubscription: BusSubscription? = null

    /** 当前歌词 */
    private var lrcEntity: LrcEntity? = null


    /** 播放状态订阅 */
    private var playerEventSubscription: BusSubscription? = null

    /** 当前歌词条目索引 */
    var currentPosition: Int = 0

    /**
     * Fragments, in tab order, paired by index with tabTitles.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()

    /** 播放倍速 */
    private var playbackSpeed: Float = 1.0f

    /** 默认倍速 */
    private var defaultSpeed: Float? = null
    private var isFromHistory: Boolean? = null

    private val tabTitles = ArrayList<String>()


    /**
     * 绑定页面交互事件
     */
    private fun bindListeners() {
        settingButton?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)
        findViewById<ImageView>(R.id.rl_note).setOnClickListener(this)


        EventTracker.observe(this, "program_position_change", observer = Observer { index: Int -> onIndexChanged(index) }
        )
        EventTracker.observe(this, "program_show_translation", observer = Observer { message: String ->onUpdateMessage(message)}   )
        recommendViewModel.showAdLiveData.observe(this){onShowAdRequested(it)}
        recommendViewModel.playerStateLiveData.observe(this){
            play()
        }
        recommendViewModel.resumeLiveData.observe(this){onResumeRequested(it)}
        recommendViewModel.copyCodeLiveData.observe(
            this,
            Observer { code: String -> onCopyShareCode(code) }
        )
        recommendViewModel.wordsLiveData.observe(
            this,
            Observer { data -> onWordsTranslated(data) }
        )

        // Each subscription is released before it is replaced, so binding twice does not leave two
        // live handlers for the same event type.
        SubscriptionManager.release(playerEventSubscription)
        // Play-state events are moved to the main thread because their handler touches views.
        playerEventSubscription = RxEventBus.get().ofType(PlayStateEvent::class.java).observeOn(SchedulerProvider.main()).subscribe { onPlayStateEvent(it) }

        // 监听下载事件
        SubscriptionManager.release(downloadSubscription)
        downloadSubscription = RxEventBus.get().ofType(DownloadEvent::class.java)
            .subscribe { onDownloadEvent(it) }
        SubscriptionManager.add(downloadSubscription)
        SubscriptionManager.release(positionSubscription)
        positionSubscription = RxEventBus.get().ofType(PositionEvent::class.java).subscribe { onPositionEvent(it) }
        SubscriptionManager.add(positionSubscription)
        // 监听分享事件
        SubscriptionManager.release(shareSubscription)
        shareSubscription = RxEventBus.get().ofType(ShareEvent::class.java)
            .observeOn(SchedulerProvider.main()).subscribe { onShareEvent(it) }
        SubscriptionManager.add(shareSubscription)
        SubscriptionManager.release(eventSubscription)
        eventSubscription = RxEventBus.get().ofType(MediaEvent::class.java).subscribe { onMediaEvent(it) }
        SubscriptionManager.add(eventSubscription)
        SubscriptionManager.release(messageSelectSubscription)
        eventSubscription = RxEventBus.get().ofType(MessageSelectEvent::class.java)
            .subscribe { event -> onPlaybackEvent(event) }
        SubscriptionManager.add(messageSelectSubscription)
    }

    /**
     * 初始化播放倍速
     */
    private fun initPlaybackSpeed() {
        // 获取默认倍速
        defaultSpeed = AppPrefs.getSpeed(this)
        // 如果预设倍速有值，优先使用预设的
        currentProgram?.prefix?.let {
            playbackSpeed = AppPrefs.parseSpeed(it)
        }
        // The preset (or 1.0 when there is none) is applied first, and the default may then
        // override it.
        setPlaySpeed(playbackSpeed, false)
        //如果预设倍速为1，但默认倍速不为1，则设置为默认倍速
        if (playbackSpeed == 1.0f&&  defaultSpeed!=1.0f){
            setPlaySpeed(defaultSpeed ?: 1.0f, false)
        }
    }

    /**
     * 初始化 ViewPager & TabLayout
     */
    private fun setupViewPager() {
        findViewById<AppCompatTextView>(R.id.tv_mdeia_program_channel_name).text = currentProgram?.program_title ?: ""
        findViewById<AppCompatTextView>(R.id.tv_media_program_desc_channel_name).text = currentProgram?.program_title ?: ""


        // Both lists are emptied first so that calling this again rebuilds the tabs instead of
        // appending duplicates.
        tabTitles.clear()
        fragments.clear()
        findViewById<RelativeLayout>(R.id.rl_media_program_desc_channel).visibility = View.GONE


        // 加载讲义内容
        var newInstance: Fragment
        val explainAli2 =currentProgram?.explain_ali2
        if (!explainAli2.isNullOrEmpty()) {
            findViewById<LinearLayoutCompat>(R.id.ll_media_program).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_media_program_desc_channel).visibility = View.GONE

            tabTitles.add("讲义")
            newInstance = ProgramLectureFragment.newInstance(
                currentProgram?.prefix ?: "",
                "lecture_" + (currentProgram?.filename ?: ""),
                explainAli2.toString()
            )
            fragments.add(newInstance)

        }
        newInstance = ProgramFragment.newInstance(
            currentProgram?.prefix ?: "",
            currentProgram?.filename ?: "",
            currentProgram?.description ?: ""
        )
        fragments.add(newInstance)
        // Titles and fragments are added in pairs so that the same index refers to both, because
        // the mediator reads tabTitles by page position. With lecture notes and no history the
        // order is 讲义, 精听, 阅读 at positions 0, 1 and 2.
        tabTitles.add("精听")
        // Only an explicit false adds the reading tab; a null isFromHistory takes the else branch
        // and shows the share button instead.
        if (isFromHistory == false ) {
            newInstance = ReadModeFragment.newInstance(currentProgram?.lrc, currentProgram?.filename,currentProgram?.mp3)
            fragments.add(newInstance)
            tabTitles.add("阅读")

        }else{
            shareButton?.visibility=View.VISIBLE
        }

        viewPager?.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                // The adapter hands back the instances built above rather than creating new ones,
                // so the fragments list must be filled before the adapter is set.
                return fragments[position]
            }

            override fun getItemCount(): Int {
                return fragments.size
            }
        }

        viewPager?.let { it.setup() }
        // Keeping every page alive means all two or three fragments stay created, so switching
        // tabs never rebuilds a lecture or reading page.
        viewPager?.offscreenPageLimit = fragments.size

        // The view pager must be injected by now; a null here throws.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tab_media_program), viewPager!!
        ) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()

        findViewById<TabLayout>(R.id.tab_media_program).addOnTabSelectedListenerDSL {
            addOnTabSelectedListener(object : TabSelectionHandler.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        // The play-mode icon shows on every tab except reading, and the translate
                        // bar shows only on intensive listening; both are matched by tab title
                        // text.
                        findViewById<ImageView>(R.id.iv_play_mode)?.setVisibility(
                            if ("阅读" != it.text) View.VISIBLE else View.GONE
                        )
                        findViewById<LinearLayout>(R.id.ll_translate)?.setVisibility(
                            if ("精听" == it.text) View.VISIBLE else View.GONE
                        )
                        // The intensive-listening tab keeps playback running; selecting any other
                        // tab resets the player.
                        if (tab.text == "精听") {
                            return
                        }
                        resetPlayer()
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        }
    }

    private fun hasCurrentLrcTime(): Boolean {
        val lrcEntity = this.lrcEntity ?: return false
        val messages = lrcEntity.list_message ?: return false
        // A position past the end of the lyric list counts as having no start time instead of
        // indexing out of range.
        if (messages.size <= currentPosition) return false
        val message = messages[currentPosition]
        return !TextUtils.isEmpty(message.time_start)
    }

    private fun isPlaying(): Boolean {
        // This requires the player view to be injected, or the call throws.
        return playerView!!.isPlaying
    }

    private fun updatePlayButton(b: Boolean?) {
            cancelProgressTimer()
            val tvPlay = findViewById<TextView>(R.id.tv_bar1_play)
            tvPlay.setBackgroundResource(R.drawable.icon_program_bottom_video_play)
            playerView?.refreshState()
    }

    private fun resetPlayback() {
        resetPlayer()
        clearPlayState()
    }

}
