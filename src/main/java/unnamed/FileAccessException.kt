package unnamed

import java.io.File

/**
 * Signals that an exception of some sort whilst accessing a file has occurred.
 * The general class represents file operation errors such as move an invalid file.
 *
 * @param file the file that caused the exception
 * @param other If used when accessing a file, indicates operation target file and may be null if there is no other target file.
 * @param reason could be anything to say about the exception
 */
class FileAccessException(
	file: File,
	other: File? = null,
	reason: String? = null
) : FileException(file, other, reason)
