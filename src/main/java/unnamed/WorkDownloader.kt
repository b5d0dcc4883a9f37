package unnamed

import android.content.Context
import android.os.Environment
import com.zalravia.common.bean.db.ProductionDatailTab
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import java.io.File

/**
 * Downloads a dubbing work's video into the app's movies folder. download answers 0 when started,
 * -3 without a work, -2 without a folder to write to, -1 without a video address.
 */
class WorkDownloader private constructor() {
    fun download(context: Context, work: ProductionDatailTab?, callback: Callback.ProgressCallback<File>): Int {
        if (work == null) return -3
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: return -2
        val url = work.workPlayVideoUrl
        if (url.isNullOrEmpty()) return -1
        val params = RequestParams(url)
        params.saveFilePath = File(dir, "${work.workNo}.mp4").path
        x.http().get(params, callback)
        return 0
    }

    companion object {
        private val instance = WorkDownloader()

        @JvmStatic
        fun getInstance() = instance
    }
}
