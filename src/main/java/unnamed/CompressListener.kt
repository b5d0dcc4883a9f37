package unnamed

import java.io.File

/**
 * One step of image compression: compress gives the processed file, isCompressed tells whether
 * the step is done for a file.
 */
interface CompressListener {
    fun compress(imageFile: File): File

    fun isCompressed(imageFile: File): Boolean
}
