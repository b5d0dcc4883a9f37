package unnamed

import android.os.Environment
import com.zalravia.common.CommonApplication

/** Where lesson files live: shared external storage first, the app's own external files dir second. */
object StorageRoots {
    @JvmStatic
    fun primaryRoot(): String = Environment.getExternalStorageDirectory().absolutePath

    @JvmStatic
    fun secondaryRoot(): String {
        val context = CommonApplication.getAppContext()
        return (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath
    }
}
