/*
 * Unpacks a zip archive entry by entry into one resolved root folder, reporting progress, success
 * or failure through a listener.
 */
package unnamed

import java.io.File
import java.util.zip.ZipFile

/** Extracts a zip file into a folder. */
object ZipUtils {
    interface UnzipListener {
        fun onSuccess()
        fun onProgress(progress: Int) {}
        fun onFailure(message: String?) {}
    }

    /** Extracts every entry below outDir, reporting percent done; entries that would leave outDir are refused. */
    @JvmStatic
    fun unzip(zipPath: String, outDir: String?, listener: UnzipListener) {
        try {
            // With no outDir the archive's own folder is used, or "." if its path has no parent;
            // making the root canonical lets the containment check compare resolved paths.
            val root = File(outDir ?: File(zipPath).parent ?: ".").canonicalFile
            ZipFile(zipPath).use { zip ->
                val entries = zip.entries().toList()
                entries.forEachIndexed { i, entry ->
                    val target = File(root, entry.name).canonicalFile
                    if (!target.toPath().startsWith(root.toPath())) throw SecurityException("entry outside target: " + entry.name)
                    if (entry.isDirectory) target.mkdirs() else {
                        target.parentFile?.mkdirs()
                        zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                    }
                    // Progress counts entries, not bytes: with 4 entries the listener hears 25,
                    // 50, 75, 100. An empty archive reports no progress and goes straight to
                    // onSuccess.
                    listener.onProgress((i + 1) * 100 / entries.size)
                }
            }
            listener.onSuccess()
        } catch (e: Exception) {
            // Any exception, a refused entry included, ends the extraction; files written before
            // it stay on disk.
            listener.onFailure(e.message)
        }
    }
}
