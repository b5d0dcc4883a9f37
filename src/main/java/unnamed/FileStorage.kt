/*
 * Gives the app one shared set of stateless file helpers. Most directory helpers join a root,
 * APP_DIR_NAME and an optional child path, create any missing folders with mkdirs, and return the
 * absolute path. The root depends on the API level: from Android 11 (R) it is one of the
 * application's own external directories, reached through CommonApplication.getInstance(), and
 * below that it is the shared external storage root. The remaining helpers delete or empty
 * directory trees recursively, write and read text, hash files with MD5 and open bundled assets.
 * I/O failures are mostly printed and turned into a false, null or empty result rather than
 * thrown.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.Environment
import com.zalravia.common.CommonApplication
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.security.MessageDigest

/**
 * 文件存储工具类
 */

object FileStorage {

    // 应用目录名，所有文件默认统一放在根目录下的 "/com_renrabex_data" 路径下
    const val APP_DIR_NAME = "com_renrabex_data"

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param fileName 需要删除的路径
     * @return 删除成功返回true，否则返回false
     */
    fun deletePath(fileName: String): Boolean {
        // A missing path gives false, a regular file goes to deleteFile, and anything else is
        // passed to deleteDirectory, which returns false again if it is not a directory.
        val file = File(fileName)
        return if (!file.exists()) {
            false
        } else if (file.isFile) {
            deleteFile(fileName)
        } else {
            deleteDirectory(fileName)
        }
    }

    /**
     * 根据路径删除指定的目录
     *
     * @param dir
     * @return 删除目录是否成功
     */
    fun deleteDirectory(dir: String): Boolean {
        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        val realDir = if (dir.endsWith(
                File.separator
            )
        ) dir else dir + File.separator
        // The appended separator only changes the string: File drops a trailing separator, so
        // "/a/b" and "/a/b/" name the same directory.
        val dirFile = File(realDir)
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!(dirFile.exists() && dirFile.isDirectory)) {
            return false
        }
        // flag holds the result of the last child deletion; a null listing (an I/O error) returns
        // false before anything has been deleted.
        var flag = true
        //删除文件夹中的所有文件包括子目录
        val files = dirFile.listFiles() ?: return false
        // Depth-first: each subdirectory is emptied and removed recursively, and the first failure
        // stops the loop, so a false result can leave a partly deleted tree.
        for (i in files.indices) {
            //删除子文件
            if (files[i].isFile) {
                flag = deleteFile(files[i].absolutePath)
                //如果删除失败，则跳出循环
                if (!flag) break
            } else if (files[i].isDirectory) {
                flag = deleteDirectory(files[i].absolutePath)
                if (!flag) break
            }
        }
        // The directory can only be removed once it is empty, because File.delete fails on a
        // directory that still has entries.
        if (!flag) return false

        //删除当前目录
        return dirFile.delete()
    }

    /**
     * 清空指定目录下的文件及子目录，保留目录本身
     *
     * @param dir
     * @return 清空目录是否成功
     */
    fun clearDirectory(dir: String): Boolean {
        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        val realDir = if (dir.endsWith(
                File.separator
            )
        ) dir else dir + File.separator
        // Same path handling and directory check as deleteDirectory.
        val dirFile = File(realDir)
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!(dirFile.exists() && dirFile.isDirectory)) {
            return false
        }
        var flag = true
        //删除文件夹中的所有文件包括子目录
        val files = dirFile.listFiles()
        // Unlike deleteDirectory, a null listing or an empty directory counts as success here.
        if (files != null && files.isNotEmpty()) {
            // Children are removed exactly as in deleteDirectory, and the loop stops at the first
            // failure.
            for (i in files.indices) {
                //删除子文件
                if (files[i].isFile) {
                    flag = deleteFile(files[i].absolutePath)
                    //如果删除失败，则跳出循环
                    if (!flag) break
                } else if (files[i].isDirectory) {
                    flag = deleteDirectory(files[i].absolutePath)
                    if (!flag) break
                }
            }
            if (!flag) return false
        }
        // The directory itself stays, so true means every child was removed.
        return true
    }

    /**
     * 删除单个文件
     *
     * @param fileName 文件名称
     * @return 是否删除成功
     */
    fun deleteFile(fileName: String?): Boolean {
        val file = File(fileName)
        // Directories are refused, so a directory path gives false; use deleteDirectory for those.
        return if (file.exists() && file.isFile) {
            file.delete()
        } else {
            false
        }
    }

    /**
     * 文件路径是否存在
     *
     * @param fileName 文件路径
     * @return 是否存在
     */
    fun fileExists(fileName: String?): Boolean {
        // A null path makes the File constructor throw, which is caught here, so null gives false.
        return try {
            File(fileName).exists()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 当前app使用的目录
     * @param context
     * @return 返回的是 com_renrabex_data 的路径
     */
    fun getCacheAppDir(context: Context): String {
        // Resolves under getExternalFilesRoot, the same base as getAppDir; mkdirs creates any
        // missing parents, and the path is returned whether or not that succeeded.
        var appDir = File(getExternalFilesRoot() + "/" + APP_DIR_NAME)
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        return appDir.absolutePath
    }

    fun getExternalCacheChildDir(context: Context, childPath: String): String {
        // Uses the application's external cache directory as the root instead, e.g. childPath
        // "x/y" gives <cache>/APP_DIR_NAME/x/y with every level created.
        var appDir = File(CommonApplication.getInstance().externalCacheDir?.absolutePath + "/" + APP_DIR_NAME + "/" + childPath)
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        return appDir.absolutePath
    }

    /**
     * 当前app使用的子目录
     * @param childPath
     * @return
     */
    fun getAppChildPath(childPath: String): String {
        // Builds root/APP_DIR_NAME/childPath, e.g. "img/2" gives .../APP_DIR_NAME/img/2 with every
        // missing level created; getAppChildDir and getAppChildPathOf build the same path.
        var appDir = File(getExternalFilesRoot() + "/" + APP_DIR_NAME + "/" + childPath)
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        return appDir.absolutePath
    }

    /**
     * 配音保存用目录
     */
    fun getDubDir(context: Context, materialNo: String): String {
        // Each materialNo gets its own folder under dub, e.g. "A1" gives root/APP_DIR_NAME/dub/A1.
        var appDir = File(getExternalFilesRoot() + "/" + APP_DIR_NAME + "/dub" + "/" + materialNo)
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        return appDir.absolutePath
    }

    fun getAppChildDir(context: Context, childPath: String): String {
        var appDir = File(getExternalFilesRoot() + "/" + APP_DIR_NAME + "/" + childPath)
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        return appDir.absolutePath
    }

    /**
     * 存储根目录下的子路径（不创建目录）
     */
    fun getStorageChildPath(context: Context, childPath: String): String {
        // Uses getStorageRoot rather than getExternalFilesRoot and only builds the path, without
        // touching the disk.
        var appDir = File(getStorageRoot() + "/" + APP_DIR_NAME + "/" + childPath)
        return appDir.absolutePath
    }

    /**
     * 录音相关
     */
    fun getRecordDir(context: Context): String {
        // Fixed child folder "record" under the app directory, created on demand.
        var appDir = File(getExternalFilesRoot() + "/" + APP_DIR_NAME + "/" + "record")
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        return appDir.absolutePath
    }

    /**
     * 得到一个资源路径
     */
    fun getAssetUrl(fileName: String): String {
        return "file:///android_asset/" + fileName;
    }

    fun getAudioCacheDir(context: Context): String {
        // Nested under getCacheAppDir, so this call also creates the app directory first.
        var appDir = File(getCacheAppDir(context) + "/audioCache")
        if (!appDir.exists()) {
            appDir.mkdirs() //  创建文件夹
        }
        return appDir.absolutePath
    }


    fun getAudioCacheRoot(): String {
        // Resolves to the same folder as getAudioCacheDir, but needs no Context.
        var appDir = File(getExternalAppDir() + "/audioCache")
        if (!appDir.exists()) {
            appDir.mkdirs() //  创建文件夹
        }
        return appDir.absolutePath
    }

    /**
     * 获得根目录路径
     */
    fun getStorageRoot(): String? {
        // From API 30 (R) this is the app's external cache directory, which is null when that
        // storage is unavailable; below it, the shared external storage root.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            CommonApplication.getInstance().externalCacheDir?.absolutePath
        } else {
            val externalDir = Environment.getExternalStorageDirectory().absolutePath
            externalDir
        }
    }


    /**
     * 获得根目录路径
     */
    fun getExternalFilesRoot(): String? {
        // Same API split as getStorageRoot, but on R and above it uses the app's external files
        // directory (a null type gives its top level), and the result stays null if that directory
        // is unavailable.
        var externalDir: String? = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            CommonApplication.getInstance().getExternalFilesDir(null)?.let {
                externalDir = it.absolutePath
            }
        } else {
            externalDir = Environment.getExternalStorageDirectory().absolutePath
        }
        return externalDir
    }

    fun getAppDir(context: Context): String {
        // root/APP_DIR_NAME, created if missing; getExternalAppDir returns the same path.
        var appDir = File(getExternalFilesRoot() + "/" + APP_DIR_NAME)
        if (!appDir.exists()) {
            appDir.mkdirs() //  创建文件夹
        }
        return appDir.absolutePath
    }

    fun getExternalAppDir(): String {
        var appDir = File(getExternalFilesRoot() + "/" + APP_DIR_NAME)
        if (!appDir.exists()) {
            appDir.mkdirs() //  创建文件夹
        }
        return appDir.absolutePath
    }

    fun getAppChildPathOf(childPath: String): String {
        var appDir = File(getExternalFilesRoot() + "/" + APP_DIR_NAME + "/" + childPath)
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        return appDir.absolutePath
    }

    /**
     * 将字符串写入指定文件
     */
    fun writeStringToFile(str: String, path: String): File? {
        // Parent folders are not created, so a path whose folder is missing fails to open and
        // returns null.
        var file = File(path)
        var out: OutputStream? = null
        try {
            // FileOutputStream truncates any existing content. On failure the error is printed
            // and null is returned.
            out = BufferedOutputStream(FileOutputStream(file))
            // The text is encoded as UTF-8 with no byte-order mark.
            out.write(str.toByteArray(Charsets.UTF_8))
            // close also flushes, but a failure there is only printed; flushing here lets a write
            // error reach the catch and return null.
            out.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            try {
                // Runs on both the success and the failure path, and a close error does not change
                // the result.
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        // The File is returned only when writing succeeded.
        return file
    }

    /**
     * 得到一个文件的MD5码
     * */
    fun md5Of(file: File): String {
        // On any failure the error is printed and the initial empty value is returned.
        var `in`: FileInputStream? = null
        var md5Str: String = ""
        try {
            `in` = FileInputStream(file)
            val digester = MessageDigest.getInstance("MD5")
            // The file is streamed in 8192-byte chunks, so memory use stays fixed; only byteCount
            // bytes of each read are hashed, because the last chunk is usually partial.
            val bytes = ByteArray(8192)
            var byteCount: Int
            while (`in`.read(bytes).also { byteCount = it } != -1) {
                digester.update(bytes, 0, byteCount)
            }
            // The 16-byte MD5 digest is turned into text by HexUtils.encodeHex.
            md5Str = HexUtils.encodeHex(digester.digest())
            MutedLog.debug("md5Str:" + md5Str)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                `in`?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return md5Str
    }

    /**
     * 当前app使用的目录文件名
     * @return
     */
    fun getAppDirName(): String {
        return APP_DIR_NAME
    }

    /**
     * 读取asset
     */
    fun readAsset(fileName: String): String {
        // On an IOException, such as a missing asset, the error is printed and the empty text is
        // returned.
        var text = ""
        try {
            // 得到assets中的数据流
            val input = CommonApplication.getInstance().getAssets().open(fileName)
            // 得到数据的大小
            val size = input.available()
            // The buffer is sized from available() and filled by a single read call.
            val buffer = ByteArray(size)
            // 读取数据
            input.read(buffer)
            input.close()
            // 字节数据转换为字符串
            val encoding = "UTF-8"
            // The asset bytes are decoded as UTF-8.
            text = String(buffer, charset(encoding))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return text
    }


    /**
     * 读取文件内的文本数据
     */
    fun readFileText(file: File): String {
        var result = StringBuilder()
        var reader: BufferedReader? = null
        try {
            val inputStream = FileInputStream(file)
            // The charset used for decoding is whatever FileCharsets.detect returns for this path.
            reader = BufferedReader(InputStreamReader(inputStream, FileCharsets.detect(file.path, true)))
            var line: String? = null
            // sep starts empty so nothing comes before the first line, e.g. "a\r\nb\n" reads as
            // lines a and b and returns "a\nb", dropping the final terminator.
            var sep = ""
            while (reader.readLine().also { line = it } != null) {
                // readLine drops line terminators, so lines are joined again with "\n".
                result.append(sep).append(line)
                sep = "\n"
            }
        } catch (e: IOException) {
            // On an IOException the text read so far is returned, which is empty if the file could
            // not be opened.
            e.printStackTrace()
        } finally {
            // Closing the reader also closes the InputStreamReader and FileInputStream it wraps.
            reader?.let {
                try {
                    it.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }
            }
        }
        return result.toString()
    }

    /**
     * 重命名文件
     */
    fun renameFile(oldPath: String, newPath: String) {
        // File.renameTo can also move the file to another folder on the same file system; callers
        // can check the outcome with fileExists(newPath).
        File(oldPath).renameTo(File(newPath))
    }


}
