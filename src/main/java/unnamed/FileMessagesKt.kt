/*
 * Formats a file message as the path, then " -> other" and ": reason" when they are given, for
 * example "a -> b: denied".
 */
package unnamed

import java.io.File

fun formatFileMessage(file: File, other: File?, reason: String?): String =
    buildFileMessage(file, other, reason)

private fun buildFileMessage(file: File, other: File?, reason: String?): String =
    buildString {
        append(file)
        if (other != null) append(" -> ").append(other)
        if (reason != null) append(": ").append(reason)
    }
