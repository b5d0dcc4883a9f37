/*
 * Frees app storage and reports how much of it the same areas use. clearAllCache deletes several
 * app folders, the external cache, two WebView databases, WebStorage data, files named with
 * "lecture" under the ElrivioEnglish folder and every UnitCourseDownloadResource row. getCacheSize
 * sums the three folders, those lecture files and the external cache, then formats the total
 * through formatSize. Both walk directories through the recursive helpers deleteDir and
 * getFolderSize and share the folder getters.
 */
package unnamed

import android.content.Context
import android.os.Environment
import android.webkit.WebStorage
import com.zalravia.library_model.db.UnitCourseDownloadResource
import java.io.File
import java.math.BigDecimal
import org.litepal.LitePal

object CacheCleaner {

    /**
     * 清除本应用外部缓存目录
     */
    fun clearExternalCache(context: Context) {
        // External storage is touched only while its state is mounted; a null externalCacheDir
        // reaches deleteDir, which then returns true.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            deleteDir(context.externalCacheDir)
        }
    }

    /**
     * The result of each deleteDir call is ignored, so a folder that fails to delete does not stop
     * the later steps; the UnitCourseDownloadResource rows are removed last.
     */
    fun clearAllCache(context: Context) {
        deleteDir(getFilesDirectory(context))
        deleteDir(getWebViewDirectory(context))
        deleteDir(getAppDirectory(context))
        deleteDir(File(context.filesDir.path + "/" + FileStorage.getAppDirName() + "/dub"))
        deleteDir(File(context.filesDir.path + "/" + FileStorage.getAppDirName() + "/dub"))
        //删除课程语音跟读缓存
        deleteDir(File(context.filesDir.path + "/userReadAfterDub"))
        clearExternalCache(context)
        context.deleteDatabase("webviewCache.db")
        context.deleteDatabase("webview.db")
        //webview清理
        WebStorage.getInstance().deleteAllData()
        val mAudioDir =
            File(context.getExternalFilesDir(null)?.absolutePath + "/ElrivioEnglish")
        if (mAudioDir.exists()) {
            //需要删除的文件或者文件夹
            if (mAudioDir.listFiles() != null && mAudioDir.listFiles().isNotEmpty()) {
                // Only the top level and one level below are scanned, and only names containing
                // "lecture" are deleted; deeper files and all other names are left in place.
                for (file in mAudioDir.listFiles()) {
                    //说明是文件夹,继续遍历
                    if (file.isDirectory) {
                        for (file2 in file.listFiles()) {
                            if (file2.name.contains("lecture")) {
                                file2.delete()
                            }
                        }
                    } else {
                        if (file.name.contains("lecture")) {
                            file.delete()
                        }
                    }
                }
            }
        }
        LitePal.deleteAll(UnitCourseDownloadResource::class.java)
    }

    /**
     * 删除目录
     */
    fun deleteDir(dir: File?): Boolean {
        // Children are deleted depth first, so each folder is empty when its own delete() runs. It
        // returns false at the first child that cannot be deleted, leaving later siblings in
        // place. A plain file is deleted directly, a missing path gets false from delete(), and
        // null gives true. Example: a dir holding a/x.txt and b.txt deletes x.txt, then a, then
        // b.txt, then dir, in the order list() returns them.
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            // If list() returns null, the children are skipped and dir.delete() is still tried,
            // which fails for a non-empty folder.
            if (children != null) {
                for (i in children.indices) {
                    val isSuccess = deleteDir(File(dir, children[i]))
                    if (!isSuccess) {
                        return false
                    }
                }
            }
        }
        return if (dir != null) {
            dir.delete()
        } else {
            true
        }
    }

    /**
     * The three getters only wrap path strings from FileStorage in File objects; constructing a
     * File creates nothing on disk.
     */
    fun getFilesDirectory(context: Context): File {
        return File(FileStorage.getCacheAppDir(context))
    }

    fun getAppDirectory(context: Context): File {

        return File(FileStorage.getAppDir(context))
    }

    fun getWebViewDirectory(context: Context): File {
        return File(FileStorage.getExternalAppDir())
    }

    @Throws(Exception::class)
    fun getFolderSize(file: File): Long {
        var size: Long = 0
        // If listFiles() returns null, as for a plain file or an unreadable folder, the access
        // throws inside the try. The exception is printed and the sum so far is returned, so a
        // plain file passed in directly yields 0 rather than its length.
        try {
            val fileList = file.listFiles()
            for (i in fileList.indices) {
                if (fileList[i].isDirectory) {
                    size += getFolderSize(fileList[i])
                } else {
                    size += fileList[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * The value is divided by 1024 until it falls below 1 at the next unit, then rounded half up
     * to two decimals. Example: 1536.0 gives 1.5, printed "1.50KB"; 512.0 stays in bytes as
     * "512.0B" with no rounding.
     */
    fun formatSize(size: Double): String {
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return size.toString() + "B"
        }
        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            val result1 = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB"
        }
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        }
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        }
        // Values from 1024 GB up land here, and this branch builds the BigDecimal from the double
        // itself instead of from its string form.
        val result4 = BigDecimal(teraBytes)
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }

    @Throws(Exception::class)
    fun getCacheSize(context: Context): String {
        // Adds the three cache folders, then "lecture" files under ElrivioEnglish one level deep,
        // then the external cache.
        var cacheSize = getFolderSize(getFilesDirectory(context)) + getFolderSize(getWebViewDirectory(context)) + getFolderSize(
            getAppDirectory(context)
        )
        val mAudioDir =
            File(context.getExternalFilesDir(null)?.absolutePath + "/ElrivioEnglish")
        // This is the same one-level "lecture" scan as in clearAllCache, so the reported size
        // includes the files that method deletes here.
        if (mAudioDir.exists()) {
            val files = mAudioDir.listFiles()
            for (file in files) {
                //说明是文件夹,继续遍历
                if (file.isDirectory) {
                    for (file2 in file.listFiles()) {
                        if (file2.name.contains("lecture")) {
                            cacheSize += file2.length()
                        }
                    }
                } else {
                    if (file.name.contains("lecture")) {
                        cacheSize += file.length()
                    }
                }
            }
        }
        // This mirrors clearExternalCache, which also requires mounted storage.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            if (context.externalCacheDir != null) {
                val externalCacheDir = context.externalCacheDir
                cacheSize += getFolderSize(externalCacheDir!!)
            }
        }
        // Example: a total of 3145728 bytes gives 3072 KB, then 3 MB, printed "3.00MB".
        return formatSize(cacheSize.toDouble())
    }
}
