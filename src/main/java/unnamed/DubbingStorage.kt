/*
 * Downloads a script file, dubbed work videos and lesson audio or lyrics to local storage, and
 * reports results through toasts, caller callbacks or posted DownloadEvent objects. A work video
 * is first saved under storageDir and then copied into the shared Movies collection. On Android 10
 * and later that copy goes through MediaStore, and on older versions it is a plain file copy. A
 * lesson download posts a start event, then a completion or failure event, and on success saves
 * the lesson bean. It counts down an optional latch on both the success and error paths. Callers
 * reach one shared instance through getInstance, and storageDir is fixed once when the companion
 * object is initialized.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.universal.RenrabexApplication
import com.zalravia.universal.base.BaseUI
import com.zalravia.universal.others.flipped.bean.ProductionDetailDatas
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CountDownLatch

class DubbingStorage {

    /**
     * Saves the script as elrivio.js in the external cache folder; the toasts are the only outcome
     * reported.
     */
    fun downloadJsScript(context: Context) {
        val path = context.externalCacheDir?.absolutePath + "/elrivio.js"
        val params = RequestParams("https://img.dubbing.example/script.js")
        // Setting saveFilePath makes the request write the response body to path, and onSuccess
        // then receives that file.
        params.saveFilePath = path
        HttpHelper.getInstance().get2(params, object : Callback.ProgressCallback<File> {
            override fun onSuccess(result: File?) {
                BaseUI.showDefaultTag("本地js下载成功")
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                BaseUI.showDefaultTag("js 下载失败")
            }

            override fun onCancelled(cex: Callback.CancelledException) {

            }

            override fun onFinished() {

            }

            override fun onWaiting() {

            }

            override fun onStarted() {

            }

            override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {

            }
        });
    }

    // Returns 0 once the download has started, -1 without a video URL,
    // -2 when the folder can't be created and -3 without data.
    fun downloadWorkVideo(
            mActivity: Context?,
            data: ProductionDetailDatas?,
            callBack: Callback.ProgressCallback<File>
    ): Int {
        if (data == null) {
            return -3
        }
        // fileNamePart turns a nickname "a/b" and a null materialTitle into "a_b_null.mp4",
        // because a null value becomes the text null.
        val fileName = "${fileNamePart(data.nickname)}_${fileNamePart(data.materialTitle)}.mp4"
        try {
            val file = File(storageDir)
            if (!file.exists()) {
                // mkdir creates only the last folder level, so this returns -2 when the parent of
                // storageDir is missing. The folder check runs before the URL check, so a folder
                // failure returns -2 even when the URL is empty.
                if (!file.mkdir()) {
                    return -2
                }
            }
        } catch (e: Exception) {
            return -2
        }
        val workPlayVideoUrl = data.workPlayVideoUrl
        // Only an exactly empty URL is rejected here, and any other value is passed on to
        // DownloadUtil.
        if (workPlayVideoUrl == "") {
            return -1
        }

        val tempOutputPath = "$storageDir/$fileName"

        // onStarted fires before the download is queued, and the method returns 0 without waiting;
        // success and errors reach callBack later.
        callBack.onStarted()

        DownloadUtil.getInstance()?.download(
                workPlayVideoUrl,
                tempOutputPath,
                object : DownloadUtil.DownloadListener {
                    override fun onFileReady(file: File?) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val contentValues = ContentValues().apply {
                                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
                                // IS_PENDING 1 keeps the new entry hidden from other apps until
                                // the copy finishes and the flag is cleared below.
                                put(MediaStore.MediaColumns.IS_PENDING, 1)
                            }

                            // With a null mActivity or a failed insert, uri is null, so the copy
                            // block is skipped and control goes straight on to onSuccess.
                            val uri = mActivity?.contentResolver?.insert(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    contentValues
                            )

                            uri?.let {
                                try {
                                    mActivity!!.contentResolver.openOutputStream(uri)?.use { outputStream ->
                                        FileInputStream(file).use { inputStream ->
                                            inputStream.copyTo(outputStream)
                                        }
                                    }
                                } catch (e: Exception) {
                                    // A failed copy removes the half-written entry and returns
                                    // early, so onSuccess is not called for that download.
                                    mActivity!!.contentResolver.delete(uri, null, null)
                                    callBack.onError(e, true)
                                    return
                                }

                                // The values are cleared so that this update changes only
                                // IS_PENDING, which makes the finished video visible.
                                contentValues.clear()
                                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                                mActivity.contentResolver.update(uri, contentValues, null, null)
                            }
                        } else {
                            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) // 设置保存路径
                            val galleryFile = File(dir, fileName)
                            // Passing true to copyTo replaces any video with the same name already
                            // in Movies.
                            file?.copyTo(galleryFile, true)
                        }
                        // callBack receives the file in storageDir, not the gallery copy.
                        callBack.onSuccess(file)
                    }

                    // Progress is not forwarded to callBack.
                    override fun onProgress(progress: Int) {

                    }

                    override fun onError(e: Exception?) {
                        callBack.onError(e, true)
                    }
                })
        return 0
    }

    fun downloadLessonAssets(bean: CategoryProgramItemEntity.DatasBean, attrs: Int, mCountDownLatch: CountDownLatch?) {
        // The !! operator throws when prefix or filename is null. The trim call strips leading and
        // trailing spaces and control characters, because it removes every char up to ' '.
        val chapter: String = bean.prefix!!.trim { it <= ' ' }
        val lesson: String = bean.filename!!.trim { it <= ' ' }
        // 0 downloads the audio, 1 the lyrics
        val targetUrl: String? = when (attrs) {
            0 -> bean.mp3
            1 -> bean.lrc
            else -> {
                // Any attrs value other than 0 or 1 is reported as a failure event, without
                // downloading and without counting down the latch.
                EventBus.getInstance().post(DownloadEvent(4, bean, attrs, 0))
                return
            }
        }

        if (TextUtils.isEmpty(targetUrl)) {
            EventBus.getInstance().post(DownloadEvent(4, bean, attrs, 0))
            return
        }

        val dir = LessonFiles.getLessonDir(chapter)
        // dir and path come from LessonFiles for this chapter, and the folder is created before
        // the download starts.
        val path = LessonFiles.getLessonPath(chapter, lesson, targetUrl)
        if (!File(dir).exists()) {
            File(dir).mkdirs()
        }
        //开始下载
        EventBus.getInstance().post(DownloadEvent(1, bean, attrs, 0))
        DownloadUtil.getInstance()?.download(targetUrl, path, object : DownloadUtil.DownloadListener {

            override fun onFileReady(file: File?) {
                //下载完成
                EventBus.getInstance().post(DownloadEvent(3, bean, attrs, 0))
                // The bean is saved to the repository only after the file is ready, and then the
                // latch is counted down.
                ProgramItemRepositoryHolder.getInstance().getRepository().saveAll(listOf(bean))
                mCountDownLatch?.countDown()
            }

            override fun onProgress(progress: Int) {
            }

            override fun onError(e: Exception?) {
                ErrorLogger.tag("下载出错").error(e)
                // On this error path the latch is counted down too, so a waiter is released for a
                // failed lesson as well.
                mCountDownLatch?.countDown()
                //下载出错
                EventBus.getInstance().post(DownloadEvent(4, bean, attrs, 0))
            }
        })
    }

    /**
     * Only success and error reach the optional listener; cancellation and progress produce no
     * listener call.
     */
    fun downloadFile(url: String?, path: String?, listener: DownloadListener?) {
        val params = RequestParams(url)
        params.saveFilePath = path
        HttpHelper.getInstance().get2(params, object : Callback.ProgressCallback<File> {
            override fun onSuccess(result: File?) {
                listener?.success()
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                listener?.onFailure()
            }

            override fun onCancelled(cex: Callback.CancelledException) {

            }

            override fun onFinished() {
            }

            override fun onWaiting() {
            }

            override fun onStarted() {
            }

            override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
            }
        });
    }


    /**
     * Replacing both path separators keeps user text from adding folders to the file name.
     */
    private fun fileNamePart(value: String?): String {
        return value.toString().replace('/', '_').replace('\\', '_')
    }

    /**
     * success is called from the request's onSuccess, and onFailure from its onError.
     */
    interface DownloadListener {
        fun success()
        fun onFailure()
    }

    companion object {


        @JvmStatic
        fun getInstance(): DubbingStorage {
            // Every call reads the same lazyInstance.
            return lazyInstance.value
        }

        @JvmField
        val storageDir: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            RenrabexApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.absolutePath + "/renrabexEnglishDubbing"
        } else {
            Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES)
                    .toString() + "/renrabexEnglishDubbing"
        }

        /**
         * SYNCHRONIZED makes lazyWithMode back this instance with LazyImpl.
         */
        private val lazyInstance: Lazy<DubbingStorage> = lazyWithMode(LazyMode.SYNCHRONIZED) { DubbingStorage() }

    }

}
