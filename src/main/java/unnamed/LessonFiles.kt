/*
 * Manages lesson files on device storage and parses their subtitles. Path helpers build every
 * location: getLessonRoot, then getLessonDir, then getLessonFilePath or getLessonPath under the
 * primary root, and the "Alt" variants under the secondary root. Those paths are used to check,
 * list, delete and size lesson files; other helpers copy asset folders and unzip archives into a
 * folder. parseSubtitle picks the LRC or SRT parser from getFileExtension. Both parsers split text
 * into English and Chinese with splitEnglishChinese or containsChinese, and set the same status
 * rule on the resulting LrcEntity. The companion helpers hold no state of their own.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.LrcEntity
import com.zalravia.universal.base.BaseUI
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Enumeration
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * Holds only the nested WordSpan type and a companion object of static helpers; instances carry no
 * state.
 */
class LessonFiles {

    // split word into <@String, @StartPos, @EndPos>
    class WordSpan {
        /**
         * Text of one piece produced by splitWords.
         */
        var word: String? = null
        /**
         * Character offset of the piece in the string passed to splitWords; end is exclusive and
         * each span's start equals the previous span's end.
         */
        var start = 0
        var end = 0
    }

    companion object {

        /**
         * 从assets目录中复制整个文件夹内容
         *
         * @param context  Context
         * @param oldPath  String  原文件路径  如：/aa
         * @param newPath  String  复制后路径  如：xx:/bb/cc
         */
        @JvmStatic
        fun copyAssets(context: Context, oldPath: String, newPath: String) {
            // Any exception is caught and printed at the bottom, so a failure partway leaves a
            // partial copy and the caller is not told.
            try {
                // assets.list returns the children of an asset directory; a null or empty result
                // is taken to mean oldPath is a single file, and an empty asset directory also
                // takes this branch.
                val fileNames = context.assets.list(oldPath)//获取assets目录下的所有文件及目录名
                if (fileNames == null || fileNames.isEmpty()) {//如果是文件
                    val inputStream = context.assets.open(oldPath)
                    inputStream.use {
                    val file = File(newPath)
                    // Creates the missing parent folders so the output stream can open newPath.
                    file.parentFile.mkdirs()
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                    // Opening the stream truncates any existing file at newPath, so an older copy
                    // is overwritten.
                    val fos = FileOutputStream(newPath)
                    fos.use {
                    var len: Int
                    val buffer = ByteArray(1024)
                    // Copies in 1 KB chunks; read returns -1 at the end of the asset.
                    while (inputStream.read(buffer).also { len = it } != -1) {
                        fos.write(buffer, 0, len)
                    }
                    fos.flush()
                    inputStream.close()
                    fos.close()
                    }
                    }
                } else {//如果是文件夹
                    // Directory case: create the target folder, then recurse for each child, so
                    // nested folders are copied depth-first with the same relative layout.
                    // Example: oldPath "a" with child "b.txt" is copied to newPath + "/b.txt".
                    File(newPath).mkdirs()
                    for (fileName in fileNames) {
                        //递归复制，assets资源目录下有不同层级的文件夹时需要递归复制文件夹中的内容
                        copyAssets(context,"$oldPath/$fileName", "$newPath/$fileName"
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 删除指定目录下文件及目录
         */
        @JvmStatic
        fun deleteDir(dirPath: String?) {
            // File(null) throws NullPointerException, so dirPath must not be null despite its
            // nullable type.
            val dir = File(dirPath)
            // Missing paths and plain files are left alone; only directories are removed.
            if (!dir.exists() || !dir.isDirectory) return
            // Children go first because File.delete removes only empty directories. Failed deletes
            // are ignored, so a folder that could not be emptied stays in place.
            for (file in dir.listFiles()) {
                if (file.isFile) {
                    file.delete()
                } // 删除所有文件
                else if (file.isDirectory) {
                    deleteDir(file.absolutePath)
                } // 递规的方式删除文件夹
            }
            dir.delete() // 删除目录本身
        }

        /**
         * Removes a lesson's subtitle and audio files from the primary lesson folder only; copies
         * under the secondary root are not touched. Each path is the prefix folder plus filename
         * plus the extension of the lrc or mp3 URL. Example: filename "l1" with mp3
         * ".../x.mp3?v=2" gives <dir>/l1.mp3.
         */
        @JvmStatic
        fun deleteLesson(data: CategoryProgramItemEntity.DatasBean) {
            var lrcPath = getLessonPath(data.prefix, data.filename, data.lrc)
            val mp3Path = getLessonPath(data.prefix, data.filename, data.mp3)
            var lrcFile = File(lrcPath)
            val mp3File = File(mp3Path)
            if (lrcFile.exists()) {
                lrcFile.delete()
            }
            if (mp3File.exists()) {
                mp3File.delete()
            }
        }

        /**
         * True when the path exists, whether file or directory. A null path makes File throw,
         * which is caught and gives false.
         */
        @JvmStatic
        fun fileExists(path: String?): Boolean {
            return try {
                val f = File(path)
                val ok = f.exists()
                if (!ok) return false
                true
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Picks the parser by the extension of lrc: ".lrc" goes to parseLrcFile, which receives
         * ECStatus, and ".srt" goes to parseSrtFile, which does not use it. The file read is
         * filename plus that extension in the primary lesson folder. The match is case-sensitive,
         * so ".LRC", another extension or no extension returns null after the tag message.
         */
        @JvmStatic
        fun parseSubtitle(ECStatus: Int?, prefix: String, filename: String, lrc: String?): LrcEntity? {
            val ext = getFileExtension(lrc)
            if (TextUtils.isEmpty(ext)) return null
            if (ext == ".lrc") {
                val le = parseLrcFile(ECStatus, prefix, filename + getFileExtension(lrc))
                BaseUI.showDefaultTag("this is a LRC file")
                return le
            } else if (ext == ".srt") {
                val le = parseSrtFile(prefix, filename + getFileExtension(lrc))
                BaseUI.showDefaultTag("this is a SRT file")
                return le
            } else BaseUI.showDefaultTag("文本格式错误")
            return null
        }

        /**
         * Returns the recorded lessons for prefix whose files are found in one lesson folder: the
         * primary folder if it exists, otherwise the secondary one.
         */
        fun listLessons(prefix: String): List<CategoryProgramItemEntity.DatasBean> {
            val out: MutableList<CategoryProgramItemEntity.DatasBean> = ArrayList<CategoryProgramItemEntity.DatasBean>()

            // find lesson files of related prefix
            val primaryDir = getLessonDir(prefix)
            val altDir = getLessonDirAlt(prefix)
            var rootDir = File(primaryDir)
            if (!rootDir.exists()) {
                rootDir = File(altDir)
            }
            // listFiles gives null when the folder is missing or unreadable; the result is then
            // empty.
            val files = rootDir.listFiles() ?: return out

            // lessons recorded for this prefix
            val lessons = ProgramItemRepositoryHolder.getInstance().getRepository().findByPrefix(
                prefix, ""
            )
            // A lesson is kept only when its subtitle file and its audio file are both in the
            // folder, and at least one file there ends in neither .srt nor .lrc. An audio file
            // whose name ends in neither meets that last check by itself. Names are filename plus
            // the URL extension, for example "l1" + ".lrc".
            for (data in lessons) {
                val lrcName = data.filename + getFileExtension(data.lrc)
                val mp3Name = data.filename + getFileExtension(data.mp3)
                var hasMp3 = false
                var hasOtherFile = false // a file that is neither .srt nor .lrc
                var hasLrc = false
                // check which files are present
                for (f in files) {
                    if (TextUtils.equals(lrcName, f.getName())) hasLrc = true
                    if (TextUtils.equals(mp3Name, f.getName())) hasMp3 = true
                    if (!f.getName().endsWith(".srt") && !f.getName().endsWith(".lrc")) hasOtherFile = true
                }
                if (hasMp3 && hasLrc && hasOtherFile) out.add(data)
            } //~ for

            return out
        }

        /**
         * Splits a string into runs of ASCII letters and apostrophes, with every other character
         * as its own span. Example: "don't, ok" gives "don't" (0..5), "," (5..6), " " (6..7) and
         * "ok" (7..9). Recursion goes one level deeper for each separator character.
         */
        @JvmStatic
        fun splitWords(word: String): List<WordSpan> {
            val out: MutableList<WordSpan> = ArrayList<WordSpan>()
            var ended = false
            val words = word.length
            // Scans to the first character that is not an ASCII letter or apostrophe. Everything
            // after it is handled by the recursive call, and then the loop breaks.
            for (wi in 0..<words) {
                if (word[wi].code >= 'A'.code && word[wi].code <= 'Z'.code
                    || word[wi].code >= 'a'.code && word[wi].code <= 'z'.code
                    || word[wi] == '\''
                ) continue
                val leftPart = word.substring(0, wi)
                if (!TextUtils.isEmpty(leftPart)) {
                    val lspan = WordSpan()
                    lspan.word = leftPart
                    // Offsets chain from the last span added, so the spans cover the input with no
                    // gaps or overlaps.
                    if (out.size != 0) {
                        lspan.start = out[out.size - 1].end
                    } else {
                        lspan.start = 0
                    }
                    lspan.end = lspan.start + lspan.word!!.length
                    out.add(lspan)
                }

                val midPart = word.substring(wi, wi + 1)
                if (!TextUtils.isEmpty(midPart)) {
                    val lspan = WordSpan()
                    lspan.word = midPart
                    if (out.size != 0) {
                        lspan.start = out[out.size - 1].end
                    } else {
                        lspan.start = 0
                    }
                    lspan.end = lspan.start + lspan.word!!.length
                    out.add(lspan)
                }
                val rightPart = word.substring(wi + 1, word.length)
                if (!TextUtils.isEmpty(rightPart)) {
                    // The recursive call computes offsets relative to rightPart. Here they are
                    // recomputed from the last span, which gives the positions in the full string.
                    val sspans: List<WordSpan> = splitWords(rightPart)
                    for (sspan in sspans) {
                        val rspan = WordSpan()
                        rspan.word = sspan.word
                        if (out.size != 0) {
                            rspan.start = out[out.size - 1].end
                        } else {
                            rspan.start = 0
                        }
                        rspan.end = rspan.start + rspan.word!!.length
                        out.add(rspan)
                    }
                }
                ended = true
                break
            } //~ for

            // No separator was found, so the whole input is one span. An empty string yields a
            // single empty span at 0..0.
            if (!ended) {
                val span = WordSpan()
                span.word = word
                if (out.size != 0) {
                    span.start = out[out.size - 1].end
                } else {
                    span.start = 0
                }
                span.end = span.start + span.word!!.length
                out.add(span)
            }

            return out
        }

        /**
         * Adds file lengths recursively and converts bytes to MiB by dividing by 1024 twice; for
         * example, 1,572,864 bytes gives 1.5. A missing path gives 0.0.
         */
        fun sizeInMb(file: File): Double {
            var out = 0.0
            if (file.exists()) {
                if (file.isDirectory) {
                    val files = file.listFiles()
                    for (f in files) {
                        out += sizeInMb(f)
                    }
                } else {
                    out = file.length().toDouble() / 1024 / 1024
                }
            }
            return out
        }

        /**
         * Every primary lesson path hangs off this folder under the primary storage root.
         */
        @JvmStatic
        fun getLessonRoot(): String {
            return StorageRoots.primaryRoot() + "/ElrivioEnglish"
        }

        /**
         * String concatenation turns a null prefix into the folder name "null".
         */
        @JvmStatic
        fun getLessonDir(prefix: String?): String {
            return getLessonRoot() + "/" + prefix
        }

        /**
         * Path of a file in the primary lesson folder; filename must already include its
         * extension.
         */
        fun getLessonFilePath(prefix: String, filename: String): String {
            return getLessonDir(prefix) + "/" + filename
        }

        /**
         * Like getLessonFilePath, but the extension comes from origfilename through
         * getFileExtension. A null or empty origfilename adds nothing.
         */
        @JvmStatic
        fun getLessonPath(prefix: String?, filename: String?, origfilename: String?): String {
            return getLessonDir(prefix) + "/" + filename + getFileExtension(origfilename)
        }

        /**
         * Same layout as getLessonDir but under the secondary root; listLessons falls back to it.
         */
        fun getLessonDirAlt(prefix: String?): String {
            return StorageRoots.secondaryRoot() + "/ElrivioEnglish/" + prefix
        }

        /**
         * Secondary-root counterpart of getLessonPath, used by hasLessonFiles as the fallback
         * location.
         */
        @JvmStatic
        fun getLessonPathAlt(prefix: String?, filename: String?, origfilename: String?): String {
            return StorageRoots.secondaryRoot() + "/ElrivioEnglish/" + prefix + "/" + filename + getFileExtension(origfilename)
        }

        // will create any missing folders
        // e.g. a/b/c.jpg will create folder a/b if not existing
        fun createFileInDir(rootPath: String?, absFileName: String): File {
            // absFileName is split on "/", and each part except the last is appended to rootPath
            // as a folder. Example: rootPath "/x" with "a/b/c.jpg" creates /x/a/b and returns
            // /x/a/b/c.jpg.
            val paths = absFileName.split("/".toRegex()).toTypedArray()
            var rfile = File(rootPath)
            if (paths.size > 1) {
                for (i in 0..<paths.size - 1) {
                    rfile = File(rfile, paths[i])
                }
                // mkdirs creates all missing levels. Only folders are made; the file itself is not
                // created, only its File object is returned.
                if (!rfile.exists()) {
                    rfile.mkdirs()
                }
                rfile = File(rfile, paths[paths.size - 1])
            }
            return rfile
        }

        /**
         * Splits at the first character that is not an ASCII letter: "abc123" gives ["abc", "123"]
         * and ";abc" gives ["", ";abc"]. An all-letter or empty word is not split, and both
         * entries stay null.
         */
        @JvmStatic
        fun splitAsciiPrefix(word: String): Array<String?> {
            val parts = arrayOfNulls<String>(2)
            val words = word.length
            for (i in 0..<words) {
                if (word[i].code >= 'A'.code && word[i].code <= 'Z'.code
                    || word[i].code >= 'a'.code && word[i].code <= 'z'.code
                ) continue
                parts[0] = word.substring(0, i)
                parts[1] = word.substring(i, word.length)
                break
            }
            return parts
        }

        /**
         * Parses LRC text. Lines that do not start with "[" become entries with no times. Lines in
         * the form "[time]text" get a start time, and each one's end is set to the next timed
         * entry's start. The last entry keeps a far-future placeholder end.
         */
        @JvmStatic
        fun parseLrcText(ECStatus: Int?, lrc: String?): LrcEntity? {
            if (lrc == null) return null

            // ECStatus 1 or 101 sets dirty. When dirty, start times that lack a fractional part
            // are padded with ":000", and the longer placeholder end is used.
            var dirty = false
            if (ECStatus != null && ECStatus == 1) {
                dirty = true
            } else if (ECStatus != null && ECStatus == 101) {
                dirty = true
            }

            // CR is turned into LF, so CRLF, CR and LF endings all split on LF. CRLF yields extra
            // empty lines, which are skipped below.
            val normstr = lrc.replace("\r", "\n")
            val lines =
                normstr.split("\\n".toRegex()).toTypedArray<String>()
            val rez = LrcEntity()
            val lrcList: MutableList<LrcEntity.BaseMessageEntity> =
                ArrayList<LrcEntity.BaseMessageEntity>()

            var zhCount = 0

            for (i in lines.indices) {
                val line = lines[i]
                if ("" == line) continue

                val e: LrcEntity.BaseMessageEntity = LrcEntity.BaseMessageEntity()
                // An untimed line is kept only if it has English or Chinese text; it does not
                // change any entry's end time.
                if (!line.startsWith("[")) {
                    val texts: Array<String?> = splitEnglishChinese(line)
                    // remove spaces
                    e.english = texts[0]!!.trim { it <= ' ' }
                    e.chinese = texts[1]!!.trim { it <= ' ' }
                    if (TextUtils.isEmpty(e.english) && TextUtils.isEmpty(e.chinese)) continue
                    lrcList.add(e)
                } else {
                    // Splits once on the first "]", so "[00:12.50]Hello 你好" gives "[00:12.50" and
                    // "Hello 你好". A line with no "]" produces no entry.
                    val dataSegement: Array<String> =
                        line.split("]".toRegex(), 2).toTypedArray()
                    if (2 == dataSegement.size) {
                        val timeStr = dataSegement[0].replace("[", "")
                        // True for times such as "00:12.50" that contain both ":" and ".".
                        val hasAccurMil = (timeStr.contains(":") && timeStr.contains("."))
                        // The time is rebuilt from the text before and after the first ".", so
                        // "00:12.50" becomes "00:12:50". Anything after a second "." is dropped.
                        val timepoints = timeStr.split("\\.".toRegex()).toTypedArray()
                        if (timepoints.size >= 2) {
                            dataSegement[0] = timepoints[0] + ":" + timepoints[1]
                        }
                        run {
                            var timeStart =
                                dataSegement[0].replace("[", "").replace(".", ":").trim { it <= ' ' }
                            // Example with dirty set: "[00:12]" has no fractional part, so the
                            // start becomes "00:12:000".
                            if (dirty && !hasAccurMil) timeStart = "$timeStart:000"
                            e.time_start = timeStart
                        }
                        run {
                            // splitEnglishChinese always returns two non-null strings, so this
                            // size check always passes.
                            val texts: Array<String?> = splitEnglishChinese(dataSegement[1])
                            if (texts.size == 2) {
                                e.english = texts[0]!!.trim { it <= ' ' }
                                e.chinese = texts[1]!!.trim { it <= ' ' }
                            }
                        }

                        // Timed lines with no text are dropped, so they neither appear in the list
                        // nor end the previous entry.
                        if (TextUtils.isEmpty(e.english) && TextUtils.isEmpty(e.chinese)) continue

                        lrcList.add(e)

                        // the previous entry ends where this one starts
                        if (lrcList.size > 1) {
                            // Each new timed entry closes the previous list item at its own start
                            // time.
                            lrcList.get(lrcList.size - 2).time_end = e.time_start.replace(".", ":")
                        }
                        if (lrcList.isNotEmpty()) {
                            // The newest entry gets a placeholder end until a later timed line
                            // replaces it. This leaves the final entry ending at "99:99:99", or at
                            // "99:99:99:00" when its time was padded.
                            lrcList.get(lrcList.size - 1).time_end = if (dirty && !hasAccurMil) "99:99:99:00" else "99:99:99"
                        }
                    } //~ if
                } //~ if


                // Counts only the entries that were kept and carry Chinese text; skipped lines
                // never reach this line.
                if (!TextUtils.isEmpty(e.chinese)) zhCount++
            } //~ for

            rez.list_message = (lrcList)

            // Status 1002 when at least a quarter of the entries (integer division) have Chinese,
            // otherwise 1001. Example: with 10 entries the threshold is 10/4 = 2. An empty list
            // gives 0 >= 0, so 1002.
            if (zhCount >= lrcList.size / 4) {
                rez.setECStatus(1002)
            } else {
                rez.setECStatus(1001)
            }

            return rez
        }

        /**
         * Reads the file from the primary lesson folder only and passes its text and ECStatus to
         * parseLrcText.
         */
        fun parseLrcFile(ECStatus: Int?, prefix: String, filename: String): LrcEntity? {
            val path = getLessonFilePath(prefix, filename)
            return parseLrcText(ECStatus, NetworkUtils.readText(File(path)))
        }

        /**
         * path acts only as a flag: when it is non-empty the lesson file built from prefix and
         * filename is read, otherwise an empty string is returned.
         */
        fun lessonFileIfPresent(prefix: String, filename: String, path: String?): String {
            if (!TextUtils.isEmpty(path)) return NetworkUtils.readText(
                File(
                    getLessonFilePath(
                        prefix,
                        filename
                    )
                )
            )
            else return ""
        }

        /**
         * Parses SRT text: blocks are separated by blank lines, and each block has a "start -->
         * end" line followed by text lines. Commas in times become colons, so "00:00:01,500"
         * becomes "00:00:01:500".
         */
        fun parseSrtFile(prefix: String, filename: String): LrcEntity {
            val path = getLessonFilePath(prefix, filename)
            val text = NetworkUtils.readText(File(path))
            BaseUI.showDefaultTag(text)

            // Tries LF blank-line separators first. If that finds only one block, it retries with
            // CRLF separators, so files with either line ending split into blocks.
            var blocks: Array<String> = text.split("\\n\\n".toRegex())
                .toTypedArray<String>()
            if (blocks.size == 1) {
                blocks = text.split("\\r\\n\\r\\n".toRegex())
                    .toTypedArray<String>()
            }
            val rez = LrcEntity()

            val lrcList: MutableList<LrcEntity.BaseMessageEntity> =
                ArrayList<LrcEntity.BaseMessageEntity>()
            var zhCount = 0
            for (block in blocks) {
                // CRs are removed before splitting lines, so blocks found by the CRLF retry split
                // cleanly.
                val part = block.replace("\r", "")
                val lines: Array<String> = part.split("\\n".toRegex())
                    .toTypedArray<String>()
                BaseUI.showDefaultTag(block)
                if (lines != null) {
                    val e: LrcEntity.BaseMessageEntity = LrcEntity.BaseMessageEntity()
                    for (li in lines.indices) {
                        val ln = lines[li]
                        // The index number line, and anything else before the arrow line, is
                        // skipped.
                        if (!ln.contains("-->")) continue
                        val texts: Array<String> = ln.split("-->".toRegex())
                            .toTypedArray<String>()
                        if (texts.size != 2) continue
                        e.time_start = texts[0].trim { it <= ' ' }.replace(",", ":")
                        e.time_end = texts[1].trim { it <= ' ' }.replace(",", ":")

                        // An arrow line with no lines after it produces no entry.
                        if (lines.size - 1 - li < 1) continue

                        var cnTexts = ""
                        var enTexts = ""
                        // Every later line in the block is text. Lines with Chinese are joined
                        // as-is into chinese, and the rest are joined with spaces into english.
                        // Example: "Hello" then "你好" gives english "Hello" and chinese "你好".
                        for (i in li + 1..<lines.size) {
                            if (containsChinese(lines[i])) cnTexts += lines[i]
                            else enTexts += " " + lines[i]
                        }
                        e.chinese = cnTexts.trim { it <= ' ' }
                        e.english = enTexts.trim { it <= ' ' }

                        if (TextUtils.isEmpty(e.english) && TextUtils.isEmpty(e.chinese)) continue
                        lrcList.add(e)
                        if (!TextUtils.isEmpty(e.chinese)) zhCount++
                    } //~ for |ln|
                } //~ if
            } //~ for

            // Same quarter rule as parseLrcText: at least lrcList.size / 4 entries with Chinese
            // gives 1002.
            if (zhCount >= lrcList.size / 4) {
                rez.setECStatus(1002)
            } else {
                rez.setECStatus(1001)
            }

            BaseUI.showDefaultTag(lrcList.toString())

            rez.list_message = lrcList
            return rez
        }


        /**
         * Drops any query after the first "?" and returns "." plus the text after the last ".".
         * Example: "a/b.lrc?t=1" gives ".lrc". A name with no dot returns "." plus the whole name,
         * so "readme" gives ".readme".
         */
        fun getFileExtension(uriString: String?): String {
            if (uriString.isNullOrEmpty()) return ""
            val items: Array<String> = uriString.split("\\?".toRegex())
                .toTypedArray<String>()
            if (items.isNotEmpty()) {
                val oriStr = items[0]
                val oriItems: Array<String> = oriStr.split("\\.".toRegex())
                    .toTypedArray<String>()
                return "." + oriItems[oriItems.size - 1]
            }
            return ""
        }

        /**
         * True as soon as one character falls in the ideograph range U+4E00 to U+9FA5. Each
         * character is matched on its own, so the pattern's "+" adds nothing.
         */
        fun containsChinese(str: String): Boolean {
            val p: Pattern = Pattern.compile("[\u4e00-\u9fa5]+")
            val alls = str.length
            for (i in 0..<alls) {
                val matcher: Matcher = p.matcher("" + str[i])
                if (matcher.matches()) {
                    return true
                }
            }
            return false
        }

        /**
         * True when the subtitle and audio files exist together in the primary folder or together
         * in the secondary one. One file in each location does not count.
         */
        @JvmStatic
        fun hasLessonFiles(data: CategoryProgramItemEntity.DatasBean): Boolean {
            val lrcPath = getLessonPath(data.prefix, data.filename, data.lrc)
            val mp3Path = getLessonPath(data.prefix, data.filename, data.mp3)
            val lrcPathAlt = getLessonPathAlt(data.prefix, data.filename, data.lrc)
            val mp3PathAlt = getLessonPathAlt(data.prefix, data.filename, data.mp3)
            return (fileExists(lrcPath) && fileExists(
                mp3Path
            ))
                    || (fileExists(lrcPathAlt) && fileExists(mp3PathAlt))
        }

        // en-us字符串和中文字符串分割
        fun splitEnglishChinese(origtext: String): Array<String?> {
            // Always filled with two non-null strings: English first, Chinese second.
            val rez = arrayOfNulls<String>(2) // english | chinese

            if (TextUtils.isEmpty(origtext)) {
                rez[0] = ""
                rez[1] = ""
                return rez
            }

            val text = origtext.trim { it <= ' ' }

            val p: Pattern = Pattern.compile("[\u4e00-\u9fa5]+")
            val alls = text.length
            // Finds the first Chinese character. Text before it is English and the rest is
            // Chinese. Example: "Hello 你好" gives ["Hello ", "你好"], and callers trim both parts.
            for (i in 0..<alls) {
                val matcher: Matcher = p.matcher("" + text[i])
                if (matcher.matches()) {
                    if (i != 0) {
                        var chineseStart = i

                        var st0 = chineseStart - 1
                        val ed0 = chineseStart

                        var char: Char = text.get(st0)
                        // An opening bracket or quote right before the Chinese text moves to the
                        // Chinese side. Example: "Hi（你好）" gives ["Hi", "（你好）"].
                        if ('(' == char || '（' == char || '《' == char || '【' == char || '“' == char) {
                            rez[0] = text.substring(0, st0)
                            rez[1] = text.substring(st0, text.length)
                        } else {
                            rez[0] = text.substring(0, chineseStart)
                            rez[1] = text.substring(chineseStart, text.length)
                        }

                        // digits directly before the Chinese text go with the Chinese part
                        if (48 <= char.code && char.code <= 57) {
                            chineseStart = ed0
                            while (-1 < st0) {
                                char = text.get(st0)
                                if (48 <= char.code && char.code <= 57) {
                                    chineseStart = st0
                                    st0--
                                } else {
                                    break
                                }
                            }
                            rez[0] = text.substring(0, chineseStart)
                            rez[1] = text.substring(chineseStart, text.length)
                        }
                    } else {
                        // Text that begins with a Chinese character is entirely the Chinese part.
                        rez[0] = ""
                        rez[1] = text
                    }
                    return rez
                }
            }
            // No Chinese character was found, so the whole trimmed text is English.
            rez[0] = text
            rez[1] = ""
            return rez
        }

        @JvmStatic
        fun isAsciiLetters(word: String): Boolean {
            for (c in word) {
                // '[' and '{' come right after 'Z' and 'z', so the ranges are exactly A–Z and a–z.
                // An empty word returns true.
                if (!('A' <= c && c < '[' || 'a' <= c && c < '{')) {
                    return false
                }
            }
            return true
        }

        /**
         * Extracts every entry of zipFile under folderPath and returns 0 on success; I/O errors
         * propagate as IOException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun unzip(zipFile: File?, folderPath: String): Int {
            val zis = ZipFile(zipFile)
            try {
            // 列出zip文件中所有的文件
            val e: Enumeration<*> = zis.entries()
            var ze: ZipEntry
            val buffer = ByteArray(1024)
            //循环遍历所有的文件并解压
            while (e.hasMoreElements()) {
                ze = e.nextElement() as ZipEntry
                // Each entry name is checked before anything is written for it. The first name
                // that resolves outside folderPath, such as "../x", aborts the extraction; entries
                // already written stay in place.
                if (!isInsideFolder(folderPath, ze.getName())) {
                    zis.close()
                    throw IOException("Zip entry outside target folder: " + ze.getName())
                }
                if (ze.isDirectory) {
                    val ze_str: String = ze.getName()
                    "ze.getName() = $ze_str"

                    val str = "$folderPath/" + ze.getName()
                    val str_new = String(str.toByteArray(Charsets.UTF_8), Charsets.UTF_8)
                    "str = $str_new"

                    // mkdir creates only the last folder level and its result is not checked. File
                    // entries still get their parents from createFileInDir.
                    File(str_new).mkdir()
                } else {
                    val ze_str: String = ze.getName()
                    "ze.getName() = $ze_str"

                    // createFileInDir creates the entry's parent folders, so file entries work
                    // even when the zip has no directory entries.
                    val entryFile: File = createFileInDir(folderPath, ze.getName())
                    val fos: FileOutputStream = FileOutputStream(entryFile)
                    fos.use {
                    val bos: OutputStream = BufferedOutputStream(fos)
                    val `is`: InputStream = BufferedInputStream(zis.getInputStream(ze))
                    `is`.use {
                    var readLen = 0
                    // Copies in 1 KB chunks through the shared buffer. Closing bos flushes its
                    // buffered bytes into fos before fos.use closes it.
                    while (`is`.read(buffer, 0, 1024).also { readLen = it } != -1) {
                        bos.write(buffer, 0, readLen)
                    }
                    `is`.close()
                    bos.close()
                    }
                    }
                }
            }
            } finally {
                // Closes the archive on every exit path, including the outside-folder exception.
                zis.close()
            }
            return 0
        }

        /**
         * Resolves both paths canonically, which removes ".." and follows symlinks, then accepts
         * the entry only if it equals the base or starts with the base plus a separator. The
         * separator stops a sibling such as /data/out2 from passing for /data/out. Example:
         * folderPath "/data/out" with entry "../x" resolves to "/data/x", so the result is false.
         */
        private fun isInsideFolder(folderPath: String, entryName: String): Boolean {
            val basePath = File("$folderPath/").canonicalPath
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            val targetPath = File("$folderPath/$entryName").canonicalPath
            return targetPath == basePath || targetPath.startsWith(prefix)
        }
    }

}
