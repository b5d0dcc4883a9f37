/*
 * Gets a unit's resource package ready for a Flutter study page, then opens that page. loadData
 * calls startDownloadCheck, which calls refreshDownloadState. That check either opens the Flutter
 * page at once from the local version folder, or clears the unit's LitePal record and asks the
 * view model for a download address. The unitResourceAlt observer takes that address and starts
 * downloadResource. When the zip is ready, unzipResource unpacks it, saves a
 * UnitCourseDownloadResource row and calls jumpToFlutter. Every step reads the fields that
 * initView fills from the intent map, and each failure goes through showError, which closes the
 * page.
 */
package com.zalravia.fanzhuan.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.example.module_flutter.FlipFlutterPageActivity
import com.tencent.bugly.crashreport.CrashReport
import com.zalravia.common.CommonApplication
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.service.LoungerStudyReportService
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.viewmodel.PartListViewModel
import com.zalravia.library_model.bean.FlutterStudyProgressBean
import com.zalravia.library_model.bean.UnitResourceBean
import com.zalravia.library_model.db.UnitCourseDownloadResource
import java.io.File
import java.util.Collections
import org.litepal.LitePal
import unnamed.DefaultPrefs
import unnamed.ApiObservable
import unnamed.Disposable
import unnamed.DownloadUtil
import unnamed.StringUtils
import unnamed.FileStorage
import unnamed.IntentExtras
import unnamed.IoScheduler
import unnamed.JsonUtils
import unnamed.MutedLog
import unnamed.PermissionUtils
import unnamed.hasPermissions
import unnamed.SchedulerProvider
import org.greenrobot.eventbus.Subscribe
import unnamed.ToastUtils
import unnamed.UnitType
import android.webkit.URLUtil
import unnamed.ZipUtils

/**
 * Flutter资源下载页面
 * 下载、解压资源并跳转Flutter页面
 */
@Route(path = "/flip/resourceDownload")
class FlipDownloadResouceActivity : CommonVMActivity<PartListViewModel>() {
    /**
     * 传递参数
     */
    private var intentParams: HashMap<String, String>? = null
    /**
     * Root folder for this unit. Each version gets a subfolder here that holds both the zip and
     * its unpacked files.
     */
    private var unitPath = ""
    /**
     * Holds the "isLoading" extra. "1" means a download is already running, "2" means loading has
     * finished. The "loadFinished" event also sets it to "2".
     */
    private var unitNo = ""
    private var zipPath = ""

    private var unitType = UnitType.AI_TYPE
    private var partKey = ""
    private var unitNoValue = ""
    private var partNo = ""
    private var partKeyNames = ""
    private var partNoNames = ""
    private var partNameEnNames = ""
    private var partNameCnNames = ""
    private var partNoList = ""
    /**
     * Used as the name of the version folder. It must hold an integer string, because
     * unzipResource calls toInt on it when it saves the record.
     */
    private var unitResourceVersion = ""// 单元资源版本
    private var unitResourceUrl = ""
    /**
     * Read from the courseType extra and handed on unchanged to the Flutter page under the same
     * key.
     */
    private var loadingState = ""

    override fun observeViewModel() {
        // 获取资源失败
        viewModel.getEmptyPageLiveData().observe(this@FlipDownloadResouceActivity) { bean ->
            if (hasPermissions(arrayListOf("android.permission-group.STORAGE"))) {
                // The error message only appears when the storage permission group is granted.
                // Without that permission, nothing is shown here.
                showError("获取资源出错：" + bean.errorStr)
            }
        }

        // 获取单元资源地址后下载
        viewModel?.unitResourceAlt?.observe(this@FlipDownloadResouceActivity, Observer<UnitResourceBean> { bean ->
            unitResourceUrl = bean.unitResourceUrl
            // The URL is also stored in the intent map, so the Flutter page receives it through
            // mapParams.
            intentParams?.put(IntentExtras.unitResourceUrlKey, bean.unitResourceUrl)
            if (unitResourceUrl.isNotEmpty()) {
                // Deletes the whole unit folder, older versions included, so only the version
                // about to be downloaded stays on disk.
                if (File(unitPath).exists()) {
                    FileStorage.deleteDirectory(unitPath)
                }
                val versionPath = "$unitPath/$unitResourceVersion"
                if (!File(versionPath).exists()) {
                    File(versionPath).mkdirs()
                }
                // For example, with a unit root of .../unitResource/U1, version "4" and unit "U1",
                // the zip path becomes .../unitResource/U1/4/U1.zip.
                zipPath = "$versionPath/$unitNoValue.zip"
                downloadResource(unitResourceUrl, zipPath, versionPath)
            } else {
                showError("资源地址有误")
            }
        })
    }

    /**
     * 获取布局ID
     */
    override fun getLayoutId(): Int {
        return R.layout.flip_activity_download_resouce
    }

    /** The page takes the events its @Subscribe methods handle. */
    override fun useEventBus(): Boolean = true

    /**
     * 获取页面标题
     */
    override fun getPageTitle(): String {
        return "Flutter资源下载-Flip"
    }

    /**
     * 初始化其他参数,传递参数
     */
    override fun initView(savedInstanceState: Bundle?) {
        val intent: Intent = intent
        // Casting to a non-null HashMap throws if the mapParams extra is missing.
        intentParams =
            IntentExtras.getSerializableExtra(intent, IntentExtras.mapParams) as HashMap<String, String>

        unitNoValue = intentParams?.get(IntentExtras.unitNoKey) ?: ""
        partNameCnNames = intentParams?.get(IntentExtras.partNameCnKey) ?: ""
        partKey = intentParams?.get(IntentExtras.partKey) ?: ""
        unitType = intentParams?.get(IntentExtras.unitTypeKey) ?: UnitType.AI_TYPE
        partNo = intentParams?.get(IntentExtras.partNoKey) ?: ""
        partKeyNames = intentParams?.get(IntentExtras.partKeyNamesKey) ?: ""
        partNameEnNames = intentParams?.get(IntentExtras.partNameEnKey) ?: ""
        partNoNames = intentParams?.get(IntentExtras.partNoNamesKey) ?: ""
        unitNo = intentParams?.get("isLoading") ?: ""
        loadingState = intentParams?.get((IntentExtras.courseType)) ?: ""
        partNoList = intentParams?.get(IntentExtras.partNoListKey) ?: ""
        unitResourceVersion = intentParams?.get(IntentExtras.unitResourceVersionKey) ?: ""
        MutedLog.debug("mIntentParams:$intentParams")
        Glide.with(this).asGif().load(com.zalravia.library_res.R.drawable.gif_flip_download)
            .into(findViewById<ImageView>(R.id.iv_loading))
        // Starts from the app child directory, but switches to the storage child path when that
        // folder already exists, so packages saved there earlier are still found.
        unitPath =
            FileStorage.getAppChildDir(applicationContext, "unitResource/" + unitNoValue)
        val appUnitPath = FileStorage.getStorageChildPath(
            applicationContext,
            "unitResource/" + unitNoValue
        )
        if (File(appUnitPath).exists()) {
            unitPath = appUnitPath
        }
    }

    /**
     * 下载资源包并存储
     */
    fun downloadResource(url: String, zipPath: String, unitPath: String) {
        DownloadUtil.getInstance().download(url, zipPath, object : DownloadUtil.DownloadListener {
            @SuppressLint("SetTextI18n")
            override fun onProgress(progress: Int) {
                runOnUiThread {
                    // Shows progress as a number out of 100, posted to the UI thread.
                    findViewById<TextView>(R.id.tv_desc).text = "正在加载资源($progress/100)…"
                }
            }

            override fun onError(e: Exception) {
                MutedLog.error("downLoadResourceFailed()")
                runOnUiThread {
                    // With storage permission granted, the failure is reported as a download
                    // error. Otherwise permission is requested; only a denial shows a message, and
                    // the grant callback is empty.
                    if (hasPermissions(arrayListOf("android.permission-group.STORAGE"))) {
                        showError("资源下载错误")
                        return@runOnUiThread
                    }
                    PermissionUtils.requestStoragePermission(this@FlipDownloadResouceActivity,
                        {},
                        { msg ->
                            showError("需要您的存储权限缓存资源文件.请在应用权限中打开")
                        })
                }

            }

            override fun onFileReady(file: File) {
                MutedLog.debug("downLoadResource()")
                // Stops here if the page is already closing, so no text is set and no unzip
                // starts.
                if (isFinishing) return
                findViewById<TextView>(R.id.tv_desc).text = "正在解压资源…"
                try {
                    // Here unitPath is the version folder that the observer passed in, not the
                    // unit root field.
                    unzipResource(zipPath, unitPath)
                } catch (ex: Exception) {
                    showError("资源准备异常:" + ex.message)
                }
            }
        })
    }

    /**
     * 解压缩资源
     * @param zipPath 压缩包路径
     * @param unitPath 解压缩目标路径
     */
    fun unzipResource(zipPath: String, unitPath: String) {
        // Disposes any earlier unzip subscription so that only one unzip delivers a result.
        disposable2?.let {
            if (!it.isDisposed) it.dispose()
        }
        disposable2 =
            ApiObservable.create<Int> { emitter ->
                ZipUtils.unzip(zipPath, File(zipPath).parent, object : ZipUtils.UnzipListener {
                    override fun onSuccess() {
                        val resource = UnitCourseDownloadResource()
                        resource.unitNo = unitNoValue
                        resource.saveDownloadResourceParentPath = unitPath
                        resource.saveDownloadResourcePath = zipPath
                        // downloadVideoState is 0 when video_learn URLs are found in the unpacked
                        // JSON, and 1 otherwise.
                        if (hasLearnVideos(unitPath)) {
                            resource.downloadVideoState = 0
                        } else {
                            resource.downloadVideoState = 1
                        }
                        resource.saveDownloadResourceVersion = unitResourceVersion.toInt()
                        resource.save()
                        // Emitting 1 is the success signal; the UI subscriber only acts on that
                        // value.
                        emitter.onNext(1)
                    }

                    override fun onFailure(msg: String?) {
                        emitter.onError(Throwable(msg ?: "解压失败"))
                    }
                })
            }
                .subscribeOn(IoScheduler.io())
                .observeOn(SchedulerProvider.ui())
                .subscribe(
                    { t ->
                        if (t != null && t == 1 && !isFinishing) {
                            // Opens the Flutter page with the version folder that now holds the
                            // unpacked files.
                            jumpToFlutter(File(zipPath).parent)
                        }
                    },
                    { e ->
                        showError(e.message ?: "资源解压异常")
                    }
                )
    }

    /**
     * Kept so that both a repeat unzip and onDestroy can dispose the running unzip.
     */
    private var disposable2: Disposable? = null

    /**
     * 构造学习记录 JSON
     */
    fun buildProgressArray(
        mUnitNo: String, mPartNo: String, mPartKey: String
    ): JSONArray {
        // The default "{}" means an empty cache gives an empty map, and so an empty array.
        val stringData = DefaultPrefs.readPref(
            this, DefaultPrefs.progressCacheKey, "{}"
        )
        // Outer keys are unit_part_key strings. Each inner map holds progress objects keyed by
        // entry.
        val progressJson = JSON.parse(stringData) as Map<String, Map<String, JSONObject>>
        // For example, unit "U1", part "P2" and key "K3" give "U1_P2_K3".
        val unitKey = "${mUnitNo}_${mPartNo}_${mPartKey}"
        MutedLog.debug("$unitKey===\n ${JsonUtils.toJson(progressJson)}")
        val unitProgress: Map<String, JSONObject> = progressJson[unitKey] ?: emptyMap()
        val beanList = mutableListOf<FlutterStudyProgressBean>()
        for (i in unitProgress.entries) {
            val bean =
                JSON.parseObject(JsonUtils.toJson(i.value), FlutterStudyProgressBean::class.java)
            MutedLog.debug("${i.key}:${JSON.toJSONString(bean)}")
            beanList.add(bean)
        }
        // Sorts ascending by position; a missing position counts as 0.
        Collections.sort(beanList, PositionComparator())
        val json = JsonUtils.toJson(beanList)
        MutedLog.debug(json)
        // Serializes the sorted beans and parses them back into a fastjson JSONArray for the
        // parameter map.
        return JSON.parseArray(json)
    }

    /**
     * 构建单元资源请求参数
     */
    fun buildUnitJson(unitNo: String): JSONObject {
        // Request body that the view model sends to get the download address for this unit and
        // version.
        return JSONObject().apply {
            put("unitNo", unitNo)
            put("unitResourceVersion", unitResourceVersion)
        }
    }

    /**
     * 查找目录下json文件中video_learn题型的视频地址
     * @return 是否包含视频
     */
    fun hasLearnVideos(unitPath: String): Boolean {
        val directory = File(unitPath)
        // listFiles returns null when the path is not a readable directory; that case, like a
        // folder with no .json files, returns false.
        val subFiles: Array<File>? = directory.listFiles()
        val jsonFiles = mutableListOf<File>()
        if (!subFiles.isNullOrEmpty()) {
            for (subFolder in subFiles) {
                val fileName = subFolder.name
                if (fileName.endsWith(".json")) {
                    jsonFiles.add(subFolder)
                }
            }
        }
        if (jsonFiles.isNotEmpty()) {
            for (item in jsonFiles) {
                val readFileText = FileStorage.readFileText(item)
                // A cheap text check runs before parsing. Files that pass it must hold a top-level
                // JSON array, because parseArray is called on them.
                if (readFileText.contains("video_learn")) {
                    val jsonArray = JSON.parseArray(readFileText)
                    val jsonObjectList = jsonArray.toJavaList(JSONObject::class.java)
                    for (jsonObject in jsonObjectList) {
                        if (jsonObject != null && jsonObject.containsKey("sectionValue")) {
                            val sectionValueArray: JSONArray =
                                jsonObject.getJSONArray("sectionValue")
                            val sectionValueObjectList = sectionValueArray.toJavaList(
                                JSONObject::class.java
                            )
                            for (sectionValueObject in sectionValueObjectList) {
                                if (sectionValueObject.containsKey("questionType") && sectionValueObject.getString("questionType") == "video_learn") {
                                    val sectionValue: JSONObject? =
                                        sectionValueObject.getJSONObject("video_learn")
                                    if (sectionValue != null) {
                                        if (sectionValue.containsKey("videoUrl")) {
                                            if (URLUtil.isValidUrl(sectionValue.getString("videoUrl"))) {
                                                // URLs collect in the zipFileList field, which
                                                // nothing here clears, so the result depends on
                                                // every URL gathered so far.
                                                zipFileList.add(sectionValue.getString("videoUrl"))
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
            if (zipFileList.isNullOrEmpty()) {
                return false
            }
        } else {
            return false
        }
        return true
    }

    /**
     * 刷新资源下载状态
     */
    fun refreshDownloadState() {
        // The version folder, laid out the same way as in the download observer.
        val unitResourceRootPath =
             File("$unitPath/$unitResourceVersion")

        // 校验资源文件是否存在
        val f = File(unitResourceRootPath.absolutePath + "/" + unitNoValue + ".zip")
        // Once loading has finished, only the folder's existence is checked, not the database. If
        // the folder is missing, the record is removed and a new address is requested.
        if (unitNo == "2") {
            if (unitResourceRootPath.exists()) {
                jumpToFlutter(unitResourceRootPath.path)
                return
            }
            ToastUtils.showToast(this, "本地资源不存在")
            LitePal.deleteAll(UnitCourseDownloadResource::class.java, "unitNo = ?", unitNoValue)
            viewModel?.fetchUnitResourceAlt(buildUnitJson(unitNoValue))
            return
        }
        val unitCourse = LitePal.where("unitNo = ?", unitNoValue)
            .find(UnitCourseDownloadResource::class.java)

        // Exactly one record must exist. With zero or duplicate rows, for example two rows, they
        // are all deleted and the address is fetched again.
        if (unitCourse != null && unitCourse.size == 1) {
            if (unitResourceRootPath.exists()) {
                jumpToFlutter(unitResourceRootPath.path)
                return
            }
            // A record exists but its folder is gone, so the row is dropped and control falls
            // through to a new fetch.
            ToastUtils.showToast(this, "本地资源不存在")
            LitePal.deleteAll(UnitCourseDownloadResource::class.java, "unitNo = ?", unitNoValue)
        } else {
            LitePal.deleteAll(UnitCourseDownloadResource::class.java, "unitNo = ?", unitNoValue)
        }
        // 请求单元资源地址
        viewModel?.fetchUnitResourceAlt(buildUnitJson(unitNoValue))
    }

    /**
     * 视频学习题型的视频地址
     */
    private var zipFileList: ArrayList<String> = ArrayList()

    /**
     * 显示错误信息
     */
    fun showError(msg: String) {
        // Logs the message, shows it as a toast and in the description text, reports it to Bugly,
        // and closes the page after 1000 ms.
        MutedLog.error(msg)
        ToastUtils.showToast(this, msg)
        findViewById<TextView>(R.id.tv_desc).text = msg
        // 上报异常
        CrashReport.postCatchedException(Throwable(msg))
        // 延迟结束页面
        runDelayed({ finish() }, 1000L)
    }

    /**
     * 跳转到Flutter页面
     */
    fun jumpToFlutter(unitPath: String) {
        // The study report tick is skipped only for the "com.zalravia.one" package.
        if (this.packageName != "com.zalravia.one") {
            LoungerStudyReportService.start(this, false)
        }
        // Splits the comma lists. An empty string gives a list holding one empty string.
        val partkeyNameList = partKeyNames.split(",")
        val partNameCnList = partNameCnNames.split(",")
        val partNameEnList = partNameEnNames.split(",")
        val partNoList = partNoList.split(",")
        // 构建参数
        val params = hashMapOf(
            "appId" to "flipped",
            //得分规则
            "recordScore" to (CommonApplication.appConfig?.flutterGradeRule?.greatScore
                ?: 80).toString() + "|" + (CommonApplication.appConfig?.flutterGradeRule?.perfectScore
                ?: 90),
            "partKey" to partKey,
            "unitPath" to this.unitPath,
            "partkeyNameList" to partkeyNameList,
            "partNameCnList" to partNameCnList,
            "partNameEnList" to partNameEnList,
            "unitNo" to unitNoValue,
            "path" to unitPath,
            "partNo" to partNo,
            "debug" to StringUtils.isDebugBuildFlag,
            "unitType" to unitType,
            "partNoList" to partNoList,
            "progress" to buildProgressArray(unitNoValue, partNo, partKey)
        )
        MutedLog.debug(params)
        findViewById<TextView>(R.id.tv_desc).text = "资源准备完毕,跳转中…"
        // Passes the Flutter parameters, the original intent map and the course type to the
        // Flutter activity.
        val intent = Intent(this, FlipFlutterPageActivity::class.java).apply {
            putExtra(IntentExtras.cachedValue, params)
            putExtra(IntentExtras.mapParams, intentParams)
            putExtra(IntentExtras.courseType, loadingState)
        }
        startActivity(intent)
        // Closes this page so that Back does not return to the download screen.
        finish()
    }

    override fun onDestroy() {
        // Stops the unzip subscription and cancels any running download so no callbacks reach a
        // destroyed page.
        disposable2?.let {
            if (!it.isDisposed) it.dispose()
        }
        DownloadUtil.getInstance().cancel()
        super.onDestroy()
    }

    /** The first check runs once the page is set up. */
    override fun loadData() {
        startDownloadCheck()
    }

    fun startDownloadCheck() {
        // 资源正在下载中,直接提示用户等待
        if (unitNo == "1") {// 单元资源正在下载中
            ToastUtils.showToast(this, "正在下载中，请稍后")
            return
        }
        refreshDownloadState()
    }

    @Subscribe
    fun onEvent(event: String) {
        when (event) {
            "loadFinished" -> {
                unitNo = "2"
                refreshDownloadState()
            }
        }
    }

    class PositionComparator() : Comparator<FlutterStudyProgressBean?> {

        /**
         * Ascending order by position, with null beans or positions counted as 0. For example,
         * positions 3 and 1 give 1, so position 1 sorts first.
         */
        override fun compare(left: FlutterStudyProgressBean?, right: FlutterStudyProgressBean?): Int {
            MutedLog.debug("${left?.position ?: 0}  ===  ${right?.position ?: 0} ")
            // 默认为升序
            val compareResult: Int = (left?.position ?: 0).compareTo(right?.position ?: 0)
            if (compareResult > 0)
                return 1
            else if (compareResult < 0)
                return -1
            else
                return 0
        }
    }

    /**
     * Lets the user close the download page with a swipe.
     */
    override fun isSwipeBackEnabled(): Boolean = true
}
