/*
 * Routes a program entity or a list of program items to a detail page, a web page, a listening
 * screen or an audio service command, choosing by a numeric type code. The list entry points first
 * remove ad and locked items from the caller's list and make sure one item is marked selected.
 * They then start the listening screens only after media-audio permission is granted, and in that
 * case the audio service is given the list before the screen opens. All service commands go
 * through startAudioService, which picks the start call that fits the OS version.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import android.widget.Toast
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.universal.mvvm.activity.ProgramDetailActivity
import com.zalravia.universal.service.AudioService
import com.zalravia.universal.ui.activity.ListeningActivity
import com.zalravia.universal.ui.activity.ListeningMediaActivity

/**
 * 节目启动器
 */
object ProgramLauncher {

    /**
     * 开始播放
     */
    @JvmStatic
    fun sendPlayCommand(mContext: Context) {
        // Does nothing when the service instance is null or has no current program, so a play
        // command never reaches a service that has nothing loaded.
        if (AudioService.getInstance()?.currentProgram != null) {
            val intent = Intent()
            intent.setClass(mContext, AudioService::class.java)
            intent.putExtra("COMMOND", 257)  //开始播放
            startAudioService(mContext,intent)
        }
    }

    /**
     * 打开节目详情
     */
    @JvmStatic
    fun openProgramDetail(mContext: Context, mEntity: CategoryProgramContentEntity.DatasBean, isFirst: Boolean) {
        val intent = Intent()
        // The detail-page type set matches the types the list methods below know how to play; any
        // other code ends in the unsupported dialog.
        when (mEntity.type) {
            -30, 0, 1, 100, 101, 10, 110, 20, 120 -> { //详情页
                intent.setClass(mContext, ProgramDetailActivity::class.java)
                intent.putExtra(ProgramDetailActivity.EXTRA_ENTITY_KEY, mEntity)
                // The cast below requires mContext to be an Activity; a plain Context throws
                // ClassCastException, and by then the activity has already been started.
                mContext.startActivity(intent)
                (mContext as Activity).overridePendingTransition(
                    com.zalravia.universal.R.anim.renrabex_slide_in_from_right,
                    com.zalravia.fanzhuan.R.anim.donot_move
                )
                PageTracker.track(intent,"ProgramDetailActivity")
            }
            7 -> { //广告
                // ad_url must be non-null here, or the !! throws; unlike the -1 and -2 branches
                // there is no emptiness check.
                RouteNavigator.navigateByRoute(mEntity.ad_url!!, null)
            }
            -1 -> { //内嵌浏览器
                // TextUtils.isEmpty is true for both null and "", so either one falls through to
                // the toast.
                if (!TextUtils.isEmpty(mEntity.ad_url)) {
                    // An empty or null title is replaced by the app name, so the web page always
                    // gets a heading.
                    RouteNavigator.openWebWithTitle(
                        mEntity.ad_url,
                        if (TextUtils.isEmpty(mEntity.title)) mContext.getString(com.lihang.R.string.app_name) else mEntity.title
                    )
                } else {
                    ToastMaker.makeText(mContext, "出现了一些问题 TAT", Toast.LENGTH_SHORT).show()
                }
            }
            -2 -> {  //外部浏览器
                if (!TextUtils.isEmpty(mEntity.ad_url)) {
                    val uri: Uri = Uri.parse(mEntity.ad_url)
                    val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                    // ACTION_VIEW hands the URL to whichever installed app claims it;
                    // startActivity throws ActivityNotFoundException if none does.
                    mContext.startActivity(browserIntent)
                    (mContext as Activity).overridePendingTransition(
                        com.zalravia.universal.R.anim.renrabex_slide_in_from_right,
                        com.zalravia.fanzhuan.R.anim.donot_move
                    )
                } else {
                    ToastMaker.makeText(mContext, "出现了一些问题 TAT", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                UnsupportedProgramDialog(mContext).show()
            }
        }
    }


    /**
     * 打开节目列表
     */
    @JvmStatic
    fun openProgramList(mContext: Context, type: Int, list: ArrayList<CategoryProgramItemEntity.DatasBean>) {
        // 过滤广告和锁定内容
        val iterator = list.listIterator()
        // Removes items in place through the iterator, which avoids
        // ConcurrentModificationException and also changes the caller's list; for example [AD,
        // normal, locked_flag=1] becomes [normal].
        while (iterator.hasNext()) {
            val item = iterator.next()
            if ("AD" == item.content_type || 1 == item.locked_flag) {
                iterator.remove()
            }
        }

        // 获取已选中的节目
        var selectedItem: CategoryProgramItemEntity.DatasBean? = null
        for (item in list) {
            // The !! throws if any item has a null isSelected. When several items are selected the
            // loop keeps the last one, e.g. flags [true, false, true] pick index 2.
            if (item.isSelected!!) {
                selectedItem = item
            }
        }

        // 如果没有选中项，默认选中第一个
        if (selectedItem == null && list.size > 0) {
            list[0].isSelected = true
            selectedItem = list[0]
        }

        // The counter is bumped on every call, whatever the type, including types that only show
        // the unsupported dialog.
        AppPrefs.incrementShareNum(mContext)
        val intent = Intent()
        // intent becomes the activity intent and intentLaunch the audio service intent inside
        // openListeningActivity.
        val intentLaunch = Intent()

        when (type) {
            -30 -> {
                if (selectedItem != null) {
                    // For -30 the selected item's mp3 value is opened as a web page, and its
                    // filename is then subscribed through sendMessage.
                    RouteNavigator.openWebWithTitle(selectedItem.mp3, selectedItem.title)
                    sendMessage(selectedItem.filename)
                }
            }
            10 -> {
                // The last argument becomes Key_Show_Type: types 10 and 110 give 2, 0 and 100 give
                // 0, and 20 and 120 give 1.
                openListeningActivity(mContext, list, intent, intentLaunch, 2)
            }
            110 -> {
                openListeningActivity(mContext, list, intent, intentLaunch, 2)
            }
            0, 100 -> {
                openListeningActivity(mContext, list, intent, intentLaunch, 0)
            }
            1, 101 -> {
                // Types 1 and 101 open the media screen without sending the list to the audio
                // service.
                openListeningMedia(intent, mContext, list)
            }
            20 -> {
                openListeningActivity(mContext, list, intent, intentLaunch, 1)
            }
            120 -> {
                openListeningActivity(mContext, list, intent, intentLaunch, 1)
            }
            else -> {
                val dialog = UnsupportedProgramDialog(mContext)
                dialog.show()
            }
        }
    }

    /**
     * Differs from the ArrayList overload in four ways: it sorts before filtering, it adds the
     * route flag and the first item's isUgc to the activity intent, and its 1/101 branches use no
     * transition. Every "list as ArrayList" cast throws ClassCastException unless the runtime list
     * really is an ArrayList. A Kotlin call that passes an ArrayList and no isFromRoute resolves
     * to the first overload, because its parameter type is more specific.
     */
    @JvmStatic
    fun openProgramList(mContext: Context, type: Int, list: MutableList<CategoryProgramItemEntity.DatasBean>,
                         isFromRoute: Boolean?=false) {
        // Sorting comes first, so when nothing is selected, the default selection goes to
        // whichever item is first after sorting and filtering.
        ListHelper.sortList(list)
        // 过滤广告和锁定内容
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if ("AD" == item.content_type || 1 == item.locked_flag) {
                iterator.remove()
            }
        }

        // 获取已选中的节目
        var selectedItem: CategoryProgramItemEntity.DatasBean? = null
        for (item in list) {
            if (item.isSelected!!) {
                selectedItem = item
            }
        }

        // 如果没有选中项，默认选中第一个
        if (selectedItem == null && list.size > 0) {
            list[0].isSelected = true
            selectedItem = list[0]
        }

        AppPrefs.incrementShareNum(mContext)
        val intent = Intent()
        val intentLaunch = Intent()
        intent.putExtra(IntentExtras.route,isFromRoute)
        // Read after filtering, so it reflects the first remaining item; an empty list stores
        // null.
        intent.putExtra(IntentExtras.keyIsUgc,ListElements.findFirst(list)?.isUgc)
        when (type) {
            -30 -> {
                if (selectedItem != null) {
                    RouteNavigator.openWebWithTitle(selectedItem.mp3, selectedItem.title)
                    sendMessage(selectedItem.filename)
                }
            }
            10 -> {
                openListeningActivity(mContext, list as ArrayList<CategoryProgramItemEntity.DatasBean>, intent, intentLaunch, 2)
            }
            110 -> {
                openListeningActivity(mContext, list as ArrayList<CategoryProgramItemEntity.DatasBean>, intent, intentLaunch, 2)
            }
            100 -> {
                openListeningActivity(mContext, list as ArrayList<CategoryProgramItemEntity.DatasBean>, intent, intentLaunch, 0)
            }
            0 -> {
                openListeningActivity(mContext, list as ArrayList<CategoryProgramItemEntity.DatasBean>, intent, intentLaunch, 0)
            }
            101 -> {
                // This repeats openListeningMedia without overridePendingTransition, so it does
                // not need mContext to be an Activity.
                PermissionUtils.requestPermissions(
                    mContext,
                    agreeFunc = {
                        intent.setClass(mContext, ListeningMediaActivity::class.java)
                        intent.putParcelableArrayListExtra("Key_Need_Entity", list as ArrayList<CategoryProgramItemEntity.DatasBean>)
                        mContext.startActivity(intent)
                    },
                    disagreeFunc = { msg ->
                        ToastUtils.show(mContext, msg, 0)
                    },
                    permsArray = PermissionUtils.getMediaAudioPermissions()
                )
            }
            1 -> {
                PermissionUtils.requestPermissions(
                    mContext,
                    agreeFunc = {
                        intent.setClass(mContext, ListeningMediaActivity::class.java)
                        intent.putParcelableArrayListExtra("Key_Need_Entity", list as ArrayList<CategoryProgramItemEntity.DatasBean>)
                        mContext.startActivity(intent)
                    },
                    disagreeFunc = { msg ->
                        ToastUtils.show(mContext, msg, 0)
                    },
                    permsArray = PermissionUtils.getMediaAudioPermissions()
                )
            }
            20 -> {
                openListeningActivity(mContext, list as ArrayList<CategoryProgramItemEntity.DatasBean>, intent, intentLaunch, 1)
            }
            120 -> {
                openListeningActivity(mContext, list as ArrayList<CategoryProgramItemEntity.DatasBean>, intent, intentLaunch, 1)
            }
            else -> {
                val dialog = UnsupportedProgramDialog(mContext)
                dialog.show()
            }
        }
    }

    /**
     * 发送暂停/继续播放命令
     */
    @JvmStatic
    fun sendPauseCommand(mContext: Context) {
        if (AudioService.getInstance()?.currentProgram != null) {
            val intent = Intent()
            intent.setClass(mContext, AudioService::class.java)
            intent.putExtra("COMMOND", 264)  //暂停播放
            startAudioService(mContext, intent)
        }
    }

    /**
     * Tracks the intent before starting the service. On API 26 and above, startForegroundService
     * obliges the service to call startForeground soon after it starts, or the system stops the
     * app.
     */
    @JvmStatic
    fun  startAudioService(mContext: Context, intent: Intent?){
        PageTracker.track(intent,"startAudioService")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0及以上使用startForegroundService
            mContext.startForegroundService(intent)
        } else {
            // 8.0以下使用startService
            mContext.startService(intent)
        }
    }

    /**
     * 发送订阅消息
     */
    private fun sendMessage(filename: String?) {
        // The callbacks are empty, so whether the subscription succeeds or fails has no effect on
        // the caller.
        val userId = UserSession.userId
        UserProgramSync.getInstance().subscribe(
            "",
            userId,
            2,
            filename,
            true,
            null,
            object : SubscribeCallback {
                override fun onFailure() {}
                override fun onSuccess() {}
            }
        )
    }

    /**
     * On grant, the service is given the list before the activity starts, so playback data is
     * already on its way when the screen opens. On denial only a toast appears, and neither the
     * service nor the activity is started. activityIntent keeps any extras the caller already put
     * on it.
     */
    private fun openListeningActivity(
        context: Context, list: ArrayList<out Parcelable>, activityIntent: Intent,
        serviceIntent: Intent, type: Int
    ) {
        PermissionUtils.requestPermissions(
            context,
            agreeFunc = {
                startListeningService(context, serviceIntent, list)
                activityIntent.setClass(context, ListeningActivity::class.java)
                activityIntent.putExtra("Key_Show_Type", type)
                context.startActivity(activityIntent)
                PageTracker.track(activityIntent, "go ListeningActivity")
            },
            disagreeFunc = { msg ->
                ToastUtils.show(msg)
            },
            permsArray = PermissionUtils.getMediaAudioPermissions()
        )
    }

    /**
     * Unlike openListeningActivity, this starts no service; the list travels only as the
     * Key_Need_Entity extra, and the transition cast requires an Activity context.
     */
    private fun openListeningMedia(intent: Intent, context: Context, list: ArrayList<CategoryProgramItemEntity.DatasBean>) {
        PermissionUtils.requestPermissions(
            context,
            agreeFunc = {
                intent.setClass(context, ListeningMediaActivity::class.java)
                intent.putParcelableArrayListExtra("Key_Need_Entity", list)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    com.zalravia.universal.R.anim.renrabex_slide_in_from_right,
                    com.zalravia.fanzhuan.R.anim.donot_move
                )
            },
            disagreeFunc = { msg ->
                ToastUtils.show(context, msg, 0)
            },
            permsArray = PermissionUtils.getMediaAudioPermissions()
        )
    }

    /**
     * Every caller shown uses the defaults, so video mode is false and PLAY is true; a null
     * isVideo is also stored as false through the == true check.
     */
    private fun startListeningService(mContext: Context, intent: Intent,
                                      list: ArrayList<out Parcelable>,isVideo:Boolean?=false,isPlay:Boolean?=true) {
        intent.setClass(mContext, AudioService::class.java)
        intent.putExtra("COMMOND", 153)  //更换播放列表
        intent.putExtra("intent_listening_video_mode", isVideo == true)
        intent.putExtra("PLAY",isPlay)//播放
        // The list replaces the service's playlist under command 153 before the service is
        // started.
        intent.putParcelableArrayListExtra("INIT_LISTEN", list)
        startAudioService(mContext, intent)
    }


}
