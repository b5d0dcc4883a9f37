/*
 * Lists the downloaded courses found on disk for the offline center screen and lets the user open
 * or delete them. initView sets up the swipe list, then calls refreshData, which runs
 * loadCacheList on the IO dispatcher. getCacheEntities turns each stored program record into
 * display entries by counting files in its lesson folder and, for unit-type records, in its unit
 * resource folder. isDownloadIncomplete then drops ordinary entries whose folder holds no fully
 * downloaded lesson. An entity count of -99 marks a unit entry for the click route, the swipe
 * delete and that filter, and the repository field is shared by loading and deleting.
 */
package com.zalravia.universal.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.zalravia.common.base.adapter.RecyclerAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.library_model.db.UnitCourseDownloadResource
import com.zalravia.library_model.renrabex_entity.CacheEntity
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.activity.UnitVideoListActivity
import com.zalravia.universal.others.flipped.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.litepal.LitePal
import java.io.File
import java.text.DecimalFormat
import unnamed.DimenUtil
import unnamed.FileSizeFormatter
import unnamed.FileStorage
import unnamed.GlideUtils
import unnamed.IntentExtras
import unnamed.JsonUtils
import unnamed.LessonFiles
import unnamed.ListUtils
import unnamed.MutedLog
import unnamed.ProgramCacheHolder
import unnamed.ProgramContentDao
import unnamed.ProgramItemRepositoryHolder
import unnamed.RoundedShapeStyle
import unnamed.RouteNavigator
import com.yanzhenjie.recyclerview.SwipeMenuItem as SwipeActionItem
import unnamed.ViewUtils

/**
 * Registered under this route path so other screens can open it through the router.
 */
@Route(path = "/go/offlineCenter")
class OfflineCenterActivity : BaseActivity() {

    private val tag: String = "OfflineCenter"
    /**
     * Created in initAdapter and read by both loading and deleting, so refreshData checks that it
     * is initialized before loading.
     */
    private lateinit var adapter: RecyclerAdapter<CacheEntity>

    override fun getPageName(): String {
        return "离线中心"
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.act_offline_center
    }

    private var repository: ProgramContentDao? = ProgramCacheHolder.getInstance().getCache() // read by initView's load, which runs before initData
    var itemSpacing = 0

    /**
     * Order matters here: the swipe menu creator and the menu listener are installed before the
     * adapter is attached, because the swipe library rejects menu setup once an adapter is set,
     * and refreshData needs the adapter that initAdapter creates.
     */
    @SuppressLint("WrongConstant")
    override fun initView() {

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<SwipeRecyclerView>(R.id.mSwipeRecyclerView).setLayoutManager(layoutManager)

        initSwipeMenu()
        initAdapter()
        refreshData()
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<AppCompatTextView>(R.id.tv_topbar_title).text = "离线中心"
        // Fetches the cache again, although the field initializer already holds one for the load
        // started from initView.
        repository = ProgramCacheHolder.getInstance().getCache()
        itemSpacing = resources.getDimensionPixelOffset(R.dimen.dp_10)
    }

    private var isFirstLoad = true

    private fun loadCacheList() {
        // The spinner is shown on the main thread before the work moves to IO, and both the
        // success path and the failure path dismiss it on Main.
        showLoading(false)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val allItems = getCacheEntities()
                if (!adapter.isEmpty) {
                    adapter.clear()
                }
                // Collects entries whose lesson folder has no fully downloaded lesson, as judged
                // by isDownloadIncomplete; a record with no prefix is checked as an empty string.
                val incompletes = mutableListOf<CacheEntity>()
                allItems.forEach {
                    val pre: String = it.programe.prefix ?: ""
                    val isEmpty = isDownloadIncomplete(pre)
                    if (isEmpty) {
                        incompletes += it
                    }
                }


                if (incompletes.isNotEmpty()) {
                    incompletes.forEach {
                        // Incomplete entries are dropped unless their count is -99, so unit
                        // entries stay listed whatever their lesson folder holds. Example: A
                        // (count 3, incomplete), B (count -99, incomplete) and C (count 2,
                        // complete) leave B and C.
                        if (it.count != -99) {
                            allItems.remove(it)
                        }
                    }
                }

                // The adapter contents are replaced on Main and the empty view is toggled from the
                // result, so an empty list shows the placeholder instead of the recycler.
                withContext(Dispatchers.Main) {
                    dismissLoading()
                    adapter.clear()
                    adapter.addAll(allItems)
                    showEmptyView(adapter.isEmpty)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    dismissLoading()
                    showEmptyView(adapter.isEmpty)
                    MutedLog.error(e.toString())
                    showToast("卡了一下，退出重进试试~")
                }
            }
        }
    }

    /**
     * 封装缓存处理逻辑
     */
    private fun getCacheEntities(): MutableList<CacheEntity> {
        val cacheList = mutableListOf<CacheEntity>()
        // With no repository, loading falls back to an empty list and the method returns no
        // entries.
        val programItems = repository?.loadAll() ?: arrayListOf()

        val parentDirectory = File(LessonFiles.getLessonRoot())
        if (parentDirectory.exists() && parentDirectory.isDirectory) {
            val downloadFileList = parentDirectory.listFiles()
            downloadFileList.forEach {
                it.name
            }
        }


        if (!ListUtils.isEmpty(programItems)) {
            for (item in programItems) {
                // Prefers the current lesson folder and falls back to the alternate one when the
                // current folder does not exist.
                val cacheDirPath = LessonFiles.getLessonDir(item.prefix)
                val oldCacheDirPath = LessonFiles.getLessonDirAlt(item.prefix)
                val file = if (File(cacheDirPath).exists()) File(cacheDirPath) else File(oldCacheDirPath)
                var fileCount = 0
                if (file.exists() && file.isDirectory) {
                    // Counts every file except .srt and .lrc; for example, a folder holding a.mp4,
                    // a.lrc and a.srt gives 1.
                    for (i in file.listFiles()) {
                        // 排除srt字幕和lrc文件
                        if (!i.name.endsWith(".srt") && !i.name.endsWith(".lrc")) {
                            fileCount++
                        }
                    }
                }


                // Ordinary entries carry the folder's modified time for sorting, its size in MB
                // with at most one decimal (12.34 becomes "12.3M") and the file count.
                if (fileCount != 0) {
                    val cacheEntity = CacheEntity().apply {
                        time = file.lastModified()
                        size = "${
                            DecimalFormat("#.#").format(
                                LessonFiles.sizeInMb(file)
                            )
                        }M"
                        programe = item
                        count = fileCount
                    }
                    cacheList.add(cacheEntity)
                }

                // Unit records get a second check in the unit resource folder. A unit record whose
                // lesson folder also has files produces two entries: one with the real file count
                // and one with count -99.
                if (item.type == -99) {
                    /// 检查AppChild目录
                    val internalAppChildDir = File(
                        FileStorage.getAppChildDir(this, "unitResource/${item.prefix}") + "/" + item.count
                    )
                    // 检查StorageChild目录
                    val storageChildDir = File(
                        FileStorage.getStorageChildPath(this, "unitResource/${item.prefix}") + item.count
                    )

                    // The app-child path joins the record's count with a slash, while the
                    // storage-child path is joined to the count directly. The app-child folder is
                    // used when it exists, otherwise the storage-child folder; nothing is added if
                    // neither exists. The swipe delete builds the same two paths.
                    val finalCacheDir = if (internalAppChildDir.exists()) {
                        internalAppChildDir
                    } else {
                        storageChildDir
                    }


                    if (finalCacheDir.exists()) {
                        val files = finalCacheDir.listFiles()
                        var size: Double = 0.0
                        var count: Int = 0
                        // Only .mp4 files count toward size and count here; for example, videos of
                        // 10.0 and 5.5 MB give a count of 2 and "15.5M".
                        for (file in files) {
                            if (file.name.endsWith(".mp4")) {
                                val lessonFiles = LessonFiles
                                size += lessonFiles.sizeInMb(file)
                                count++
                            }
                        }
                        if (count > 0) {
                            val cacheEntity = CacheEntity().apply {
                                time = finalCacheDir.lastModified()
                                this.size = "${DecimalFormat("#.#").format(size)}M"
                                // The downloaded video count is written onto the repository record
                                // itself, and convert later shows it as the download count.
                                item.download_count = count
                                programe = item
                                // A count of -99 marks this as a unit entry; the click handler,
                                // the delete handler and the incomplete filter in loadCacheList
                                // all test for it.
                                this.count = -99
                            }

                            cacheList.add(cacheEntity)
                        }
                    }
                }
            }
            // 按照时间降序排序
            cacheList.sortWith(Comparator { lhs, rhs ->
                if (lhs.time > rhs.time) {
                    -1
                } else if (lhs.time == rhs.time) {
                    // Newest first: a folder modified at time 200 sorts before one modified at
                    // 100, and equal times return 0 and keep insertion order because sortWith is
                    // stable.
                    0
                } else {
                    1
                }
            })
        }
        return cacheList
    }


    /**
     * 判断某一个目录下 视频、字幕、lrc文件是否已下载完成
     */
    private fun isDownloadIncomplete(prefix: String): Boolean {

        // Holds the lesson records that look fully downloaded. The method returns true when none
        // do, including when no records match the prefix.
        val completes = mutableListOf<CategoryProgramItemEntity.DatasBean>()
        val lessonFiles = LessonFiles

        val internalDbPathAddress = lessonFiles.getLessonDir(prefix)
        val oldDbPathAddress = lessonFiles.getLessonDirAlt(prefix)


        // Asks the media scanner to index the chosen folder before it is listed; the scan runs
        // asynchronously and its result is ignored.
        if(File(internalDbPathAddress).exists()){
            scanMediaFile(this,internalDbPathAddress)
        }else{
            scanMediaFile(this,oldDbPathAddress)
        }

        val dir = if (File(internalDbPathAddress).exists()) File(internalDbPathAddress) else File(oldDbPathAddress)
        val fileList = dir.listFiles()

        // Each lesson record for this prefix supplies a base filename, and the expected media and
        // lyric names add the extensions taken from its mp3 and lrc fields.
        val items = ProgramItemRepositoryHolder.getInstance().getRepository().findByPrefix(prefix, "")
        items.forEach { entity ->
            val lrcName = entity.filename + lessonFiles.getFileExtension(entity.lrc)
            val videoName = entity.filename + lessonFiles.getFileExtension(entity.mp3)


            var isMp3Exists = false
            var isLrcExists = false
            var isChildHasFiles = false // 是否存在字幕和lrc以外的文件

            for (childFile in fileList) {
                if (TextUtils.equals(videoName, childFile.name)) {
                    isMp3Exists = true
                }

                if (TextUtils.equals(lrcName, childFile.name)) {
                    isLrcExists = true
                }

                if (!childFile.name.endsWith(".srt") && !childFile.name.endsWith(".lrc")) {
                    var childPath = childFile.absolutePath
                    childPath = "childFile path : $childPath"
                    isChildHasFiles = true
                }
            }
            // A record counts as complete only when its media file and its lyric file both exist
            // and the folder holds at least one file other than .srt or .lrc. That last check
            // applies to the whole folder, not to this record.
            if (isMp3Exists && isLrcExists && isChildHasFiles) {
                completes += entity
            }
        }
        return completes.isEmpty()
    }

    private fun initAdapter() {
        adapter = object : RecyclerAdapter<CacheEntity>(this, R.layout.item_offline_center) {

            @SuppressLint("SetTextI18n")
            override fun convert(holder: RecyclerViewHolder?, data: CacheEntity?, position: Int) {
                // The background gradient is applied only when the view in the layout is a
                // RoundedShapeStyle.
                val rlBg: View? = holder?.getView(R.id.rl_background)
                if (rlBg is RoundedShapeStyle) {
                    rlBg.setGradientColors(
                        DimenUtil.dp(5),
                        DimenUtil.dp(6),
                        0.3f
                    )
                }
                // Rendering branches on programe.type, while clicks and deletes branch on the
                // entity's count. As a result, the file-count entry of a unit record is drawn as a
                // unit card but opens the offline course list.
                if (data?.programe?.type == -99) {
                    val iv_cover = holder?.getImageView(com.zalravia.common.R.id.iv_cover)
                    val coverImg = data?.programe?.icon_img
                    GlideUtils.loadImage(this@OfflineCenterActivity, coverImg, iv_cover)

                    val tv_title = holder?.getTextView(com.zalravia.kidcourse.R.id.tv_title)
                    tv_title?.let {
                        it.text = data?.programe?.title ?: ""
                    }
                    val tv_mpa_size = holder?.getTextView(R.id.tv_mpa_size)
                    tv_mpa_size?.let {
                        // Uses the preformatted size from getCacheEntities, for example "共15.5M".
                        it.text = "共" + data?.size
                    }
                    val tv_download_count = holder?.getTextView(R.id.tv_download_count)
                    tv_download_count?.let {
                        it.text = "已下载：${data?.programe?.download_count}"
                    }
                } else {
                    val iv_cover = holder?.getImageView(com.zalravia.common.R.id.iv_cover)
                    val coverImg = data?.programe?.icon_img
                    // Ordinary entries recompute their size from the lesson list for the prefix.
                    // Each lesson's size is multiplied by 1024 before summing, so sizes 2 and 3
                    // pass 5120 to the formatter, and the download count is the list length.
                    val list = LessonFiles.listLessons(data?.programe?.prefix ?: "")
                    val tempArr = list.map { it.size * 1024 }

                    val formattedSize = FileSizeFormatter.format(tempArr.sum().toDouble())

                    GlideUtils.loadImage(this@OfflineCenterActivity, coverImg, iv_cover)

                    val tv_title = holder?.getTextView(com.zalravia.kidcourse.R.id.tv_title)
                    tv_title?.let {
                        it.text = data?.programe?.title ?: ""
                    }
                    val tv_mpa_size = holder?.getTextView(R.id.tv_mpa_size)
                    tv_mpa_size?.let {
                        it.text = "共" + formattedSize
                    }
                    val tv_download_count = holder?.getTextView(R.id.tv_download_count)
                    tv_download_count?.let {
                        it.text = "已下载：${list.size}"
                    }
                }
            }
        }.apply {
            // Repeated taps within the double-click window are ignored.
            setOnItemClickListener { view, i ->
                if (ViewUtils.isFastDoubleClick()) return@setOnItemClickListener
                val data = adapter.data
                val item = data?.get(i)
                // Unit entries open the unit video list, with the record passed as JSON under
                // "cacheInfo". Every other entry goes to the offline course list route, with the
                // record passed as a parcelable.
                if (item?.count == -99) {
                    val intent = Intent(this@OfflineCenterActivity, UnitVideoListActivity::class.java)
                    intent.putExtra("cacheInfo", JsonUtils.toJson(item.programe))
                    startActivity(intent)
                    return@setOnItemClickListener
                }
                val offlineEntity = adapter.getItem(i)

                val bundle = Bundle()
                bundle.putParcelable(IntentExtras.params, offlineEntity?.programe)
                RouteNavigator.navigateWithBundle("/go/offlineCourseList", bundle)
            }
        }

        findViewById<SwipeRecyclerView>(R.id.mSwipeRecyclerView).adapter = adapter
        setupRecyclerView(findViewById<SwipeRecyclerView>(R.id.mSwipeRecyclerView))
    }

    private fun initSwipeMenu() {
        // Every row gets a single right-side delete item, 70dp wide.
        findViewById<SwipeRecyclerView>(R.id.mSwipeRecyclerView).setSwipeMenuCreator { _, rightMenu, _ ->
            SwipeActionItem(this).also {
                it.setImage(R.drawable.svg_offline_delete)
                it.setWidth(resources.getDimensionPixelOffset(R.dimen.dp_70))
                it.setTextColor(Color.WHITE)
            }.let {
                rightMenu.addMenuItem(it)
            }
        }

        findViewById<SwipeRecyclerView>(R.id.mSwipeRecyclerView).setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            // The item is read by position before the coroutine starts, and its current position
            // is looked up again on the main thread afterwards.
            val item = adapter.getItem(position)
            lifecycleScope.launch(Dispatchers.IO) {
                val programe = item?.programe
                if (null != programe && item?.count == -99) {
                    //清空文件夹
                    val cacheDirPath = FileStorage.getAppChildDir(
                        this@OfflineCenterActivity,
                        "unitResource/" + programe.prefix + ""
                    )
                    // Deleting a unit entry removes both candidate unit folders, the LitePal
                    // download rows whose unitNo equals the prefix, and the repository record for
                    // that prefix, so the entry does not come back on the next load.
                    FileStorage.deleteDirectory(cacheDirPath + "/" + programe.count)
                    FileStorage.deleteDirectory(FileStorage.getStorageChildPath(this@OfflineCenterActivity, "unitResource/" + programe.prefix) + programe.count)
                    val where = "unitNo = ?"
                    val values = programe.prefix
                    LitePal.deleteAll(UnitCourseDownloadResource::class.java, where, values)

                    val ids = mutableListOf<String>()
                    ids.add(programe.prefix ?: "")

                    repository?.deleteByPrefixes(ids)
                } else {
                    //清空文件夹
                    val pathAddress = LessonFiles.getLessonDir(programe?.prefix).let { if (File(it).exists()) it else LessonFiles.getLessonDirAlt(programe?.prefix) }
                    val cacheDir = File(pathAddress)
                    FileStorage.clearDirectory(cacheDir.absolutePath)
                }

                withContext(Dispatchers.Main) {
                    // If the entry is no longer in the list, nothing is removed, but the empty
                    // view is still refreshed.
                    val index = adapter.data?.indexOf(item) ?: -1
                    if (index >= 0) adapter.remove(index)
                    showEmptyView(adapter.isEmpty)
                }
            }
        }
    }

    fun refreshData() {
        // Guards against calls made before initAdapter has run; in that case nothing loads.
        if (::adapter.isInitialized) {
            loadCacheList()
        }
    }

    /**
     * Exactly one of the placeholder and the list is visible at any time.
     */
    private fun showEmptyView(show: Boolean) {
        if (show) {
            findViewById<LinearLayout>(R.id.mEmptyView).visibility = View.VISIBLE
            findViewById<SwipeRecyclerView>(R.id.mSwipeRecyclerView).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.mEmptyView).visibility = View.GONE
            findViewById<SwipeRecyclerView>(R.id.mSwipeRecyclerView).visibility = View.VISIBLE
        }
    }

    /**
     * 扫描公共目录
     *
     * @param context   上下文
     * @param filePath  文件路径
     */
    fun scanMediaFile(context: Context?, filePath: String) {
        try {
            // Passing null mime types lets the scanner infer the type from the file extension. Any
            // exception is printed and swallowed, so loading continues.
            MediaScannerConnection.scanFile(
                context, arrayOf(filePath), null
            ) { _: String?, _: Uri? -> }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
