package unnamed

import java.io.File
import java.io.IOException

/**
 * Signals that an exception of some sort whilst accessing a file has occurred.
 * This is general class represents file operation errors such as move an invalid file.
 *
 * @param file the file that caused the exception
 * @param other If used when accessing a file, indicates operation target file and may be null if there is no other target file.
 * @param reason could be anything to say about the exception
 */
@Suppress("MemberVisibilityCanBePrivate")
open class FileException(
	/**
	 * Returns the file associated with this exception.
	 *
	 * @return the file associated with this exception
	 */
	val file: File,
	/**
	 * If use when accessing a file, returns the target file associated with this exception.
	 *
	 * @return the target file associated with this exception or `null` if there is none
	 */
	val other: File? = null,
	val reason: String? = null
) : IOException(formatMessage(file, other, reason))

private fun formatMessage(file: File, other: File?, reason: String?): String {
	val sb = StringBuilder(file.toString())
	if (other != null) sb.append(" -> ").append(other)
	if (reason != null) sb.append(": ").append(reason)
	return sb.toString()
}
