/*
 * A file URI gives its own path; any other URI is queried for the media DATA column.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** The file path behind a picked media URI. */
object MediaPathResolver {
    fun resolvePath(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            // No cursor or no row gives null; use closes the cursor.
            if (it.moveToFirst()) it.getString(0) else null
        }
    }
}
