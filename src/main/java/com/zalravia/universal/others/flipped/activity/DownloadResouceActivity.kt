/*
 * Makes sure a unit's resources are on local storage, then opens a Flutter page that uses them.
 * initData() reads fields that initData(savedInstanceState) fills from the intent map, so that
 * method must run first. If the version folder is not ready, the unit directory is cleared, a zip
 * is downloaded into that folder, and tv_desc shows progress or the error. When the file is ready
 * it is unzipped on an IO scheduler. On success launchFlutterPage runs after one second. It builds
 * a map from the comma-separated lists, starts AIFlutterPageActivity behind a storage-permission
 * request, and closes this screen.
 */
package com.zalravia.universal.others.flipped.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.module_flutter.flutterframework.AIFlutterPageActivity
import com.tencent.bugly.crashreport.CrashReport
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseActivity
import java.io.File
import unnamed.ApiObservable
import unnamed.DownloadUtil
import unnamed.ErrorLogger
import unnamed.FileStorage
import unnamed.IntentExtras
import unnamed.IoScheduler
import unnamed.MutedLog
import unnamed.PermissionUtils
import unnamed.SchedulerProvider
import unnamed.StringUtils
import unnamed.ToastUtils
import unnamed.UnitType
import unnamed.ZipUtils

class DownloadResouceActivity : BaseActivity() {
    var params: HashMap<String, String>? = null
    /**
     * Resolved from "unitResource/<unitNo>" and wiped before every download, so each unit keeps
     * only one resource version on disk.
     */
    var resourceDir = ""
    /**
     * Set to <resourceDir>/<resourceFolder>/<unitNo>.zip, so the archive sits inside the folder it
     * is extracted into.
     */
    var zipPath = ""
    var unitType = UnitType.AI_TYPE
    var partKey = ""
    var unitNo = ""
    var partNo = ""
    var partkeyNameList = ""
    var partNameCnList = ""
    var partNameEnList = ""
    var partTitle = ""
    var partNoList = ""
    /**
     * Taken from the resourceVersion param, so each version gets its own subfolder, e.g. unitNo
     * "U1" and version "v3" give …/unitResource/U1/v3.
     */
    var resourceFolder = ""
    var downloadUrl = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_dowload_resouce
    }

    override fun getPageTitle(): String {
        return "Flutter资源下载_AI"
    }

    override fun initData() {
        val resourceFile = File("$resourceDir/$resourceFolder")
        // The folder counts as ready only with more than one entry. After a full run it holds the
        // zip plus the extracted files, so a lone entry (such as just the zip) is treated as
        // incomplete.
        if (resourceFile.exists() && resourceFile.listFiles()
                .size > 1
        ) {
            // 资源已经就绪
            launchFlutterPage(resourceFile.path)
        } else {
            // 需要下载资源
            if (downloadUrl.isNotEmpty()) {
                // Clearing first removes older version folders and partial downloads before the
                // new target is created.
                FileStorage.clearDirectory(resourceDir) // 清空缓存目录
                val targetFolder = "$resourceDir/$resourceFolder"
                val targetFile = File(targetFolder)
                if (!targetFile.exists()) {
                    // mkdirs builds the whole nested unitResource/unitNo/version path in one call.
                    targetFile.mkdirs()
                }
                zipPath = "$targetFolder/$unitNo.zip"
                downloadResource(downloadUrl, zipPath) // 下载
            } else {
                // With an empty URL only a toast is shown and the activity stays on the loading
                // screen.
                ToastUtils.showToast(this@DownloadResouceActivity, "资源地址有误")
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Every later read falls back to "" (or AI_TYPE for unitType) when its key is absent from
        // the map.
        params = intent.getSerializableExtra(IntentExtras.mapParams) as HashMap<String, String>
        unitNo = params?.get(IntentExtras.unitNo) ?: ""
        partTitle = params?.get(IntentExtras.title) ?: ""
        partKey = params?.get(IntentExtras.partKey) ?: ""
        unitType = params?.get(IntentExtras.unitType) ?: UnitType.AI_TYPE
        partNo = params?.get(IntentExtras.partNo) ?: ""
        partkeyNameList = params?.get(IntentExtras.partKeyNamesKey) ?: ""
        partNameEnList = params?.get(IntentExtras.partNameEnKey) ?: ""
        partNameCnList = params?.get(IntentExtras.partNameCnList) ?: ""
        partNoList = params?.get(IntentExtras.partNoList) ?: ""
        resourceFolder = params?.get(IntentExtras.resourceVersion) ?: ""
        downloadUrl = params?.get(IntentExtras.url) ?: ""
        Glide.with(this@DownloadResouceActivity).asGif().load(R.drawable.gif_download)
            .into(
                findViewById<ImageView>(
                    R.id.iv_loading
                )
            )
        // Computed after unitNo is read, because the path includes it.
        resourceDir = FileStorage.getAppChildPath("unitResource/$unitNo")
    }

    fun downloadResource(url: String?, savePath: String) {
        DownloadUtil.getInstance().download(url, savePath, object : DownloadUtil.DownloadListener {
            @SuppressLint("SetTextI18n")
            override fun onProgress(value: Int) {
                // The listener gives no thread guarantee, so view updates are posted to the UI
                // thread. The value is shown out of 100, e.g. "(42/100)".
                runOnUiThread { // 在UI线程中执行
                    val tvDesc = findViewById<TextView>(R.id.tv_desc)
                    tvDesc.text = "正在加载资源($value/100)…"
                }
            }

            override fun onError(e: Exception) {
                MutedLog.error("downLoadResourceFailed()")
                runOnUiThread {
                    // The failure message is shown only in the permission-granted callback. If
                    // permission is denied, the activity finishes and shows the denial message.
                    PermissionUtils.requestStoragePermission(
                        this@DownloadResouceActivity,
                        {
                            ToastUtils.showToast(this@DownloadResouceActivity, "资源下载错误")
                            val tvDesc = findViewById<TextView>(R.id.tv_desc)
                            tvDesc.text = "资源下载错误:" + e.message
                            CrashReport.postCatchedException(
                                java.lang.Exception(
                                    "资源下载错误:" + e.message
                                )
                            )
                        }
                    ) { msg: String ->
                        finish()
                        showToast(msg)
                    }
                }
            }

            @SuppressLint("CheckResult")
            override fun onFileReady(file: File) {
                MutedLog.debug("downLoadResource()")
                // Stops here so views are not touched after the activity is destroyed.
                if (isActivityDestroyed()) {
                    return
                }

                // 开始解压
                val tvDesc = findViewById<TextView>(R.id.tv_desc)
                tvDesc.text = "正在解压资源…"
                // Wraps the callback-based unzip in an observable so it runs on the IO scheduler
                // and its result comes back on the main thread. Success emits 1 and completes;
                // failure becomes onError.
                ApiObservable.create<Int?> { emitter ->
                    ZipUtils.unzip(
                        savePath,
                        File(savePath).parent,
                        object : ZipUtils.UnzipListener {
                            override fun onSuccess() {
                                emitter.onNext(1)
                                emitter.onComplete()
                            }

                            override fun onFailure(message: String?) {
                                emitter.onError(Throwable(message))
                            }
                        }
                    )
                }
                    .subscribeOn(IoScheduler.io())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(
                        { code: Int? ->
                            postDelayed(
                                { launchFlutterPage(File(savePath).parent) },
                                1000
                            )
                        }
                    ) { throwable: Throwable ->
                        MutedLog.error(
                            throwable.message ?: "Exception"
                        )
                        // A failed unzip is logged, reported and ends the activity, leaving the
                        // broken folder for the next clearDirectory call.
                        ToastUtils.showToast(this@DownloadResouceActivity, "解压失败")
                        val tvDesc = findViewById<TextView>(R.id.tv_desc)
                        tvDesc.text = "解压失败:" + throwable.message
                        CrashReport.postCatchedException(java.lang.Exception("解压失败:" + throwable.message))
                        finish()
                    }
            }
        })
    }

    /**
     * path is the version folder, which is the same folder whether it was found ready or just
     * extracted.
     */
    fun launchFlutterPage(path: String) {
        PermissionUtils.requestStoragePermission(
            this@DownloadResouceActivity,
            {
                // 准备启动Flutter页面
                val partkeyNames =
                    partkeyNameList.split(",")
                // split on an empty string yields a one-element list [""], while "a,b" gives
                // ["a","b"].
                val partNamesCn =
                    partNameCnList.split(",")
                val partNamesEn =
                    partNameEnList.split(",")
                val partNos = partNoList.split(",")
                // appId is fixed, and debug carries the build flag. The list params are passed as
                // lists rather than raw strings.
                val cachedValue = hashMapOf(
                    "appId" to "renrabex",
                    "partKey" to partKey,
                    "partkeyNameList" to partkeyNames,
                    "partNameCnList" to partNamesCn,
                    "partNameEnList" to partNamesEn,
                    "unitNo" to unitNo,
                    "path" to path,
                    "partNo" to partNo,
                    "debug" to StringUtils.isDebugBuildFlag,
                    "unitType" to unitType,
                    "partNoList" to partNos
                )

                ErrorLogger.log(cachedValue)
                val intent =
                    Intent(this@DownloadResouceActivity, AIFlutterPageActivity::class.java)
                intent.putExtra(IntentExtras.cachedValue, cachedValue)
                // The original params are forwarded unchanged alongside the built map.
                intent.putExtra(IntentExtras.mapParams, params)
                startActivity(intent)
                // Finishing means Back from the Flutter page skips this loading screen.
                finish()
            }
        ) { msg: String -> showToast(msg) }
    }
}
