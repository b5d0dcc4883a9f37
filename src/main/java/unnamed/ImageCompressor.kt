/*
 * Compresses images through FileCompressor at a fixed quality, and marks itself compressed after
 * the first call.
 */
package unnamed

import java.io.File

/**
 * 按指定输出质量压缩图片；压缩一次后即视为已完成。
 */
class ImageCompressor(private val quality: Int) : CompressListener {

    var compressed = false

    override fun compress(imageFile: File): File {
        val file = FileCompressor.compress(
            imageFile, FileCompressor.targetFile(imageFile), quality = quality)
        compressed = true
        return file
    }

    override fun isCompressed(imageFile: File): Boolean {
        // Returns true for any file once compress has run.
        return compressed
    }
}
