/*
 * Decides whether a lesson may be played or downloaded right now, based on its local files, the
 * wifi-only preference and the current network state.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;

public class NetworkChecker {

    /**
     * Returns true when the lesson files exist, when wifi-only is off, or when wifi is connected.
     * It returns false with a toast when no network is available. On any other connection it
     * returns false after showing DownloadConfirmDialog, whose continue button calls listener so
     * the caller can go ahead.
     */
    public static boolean checkNetworkForDownload(Context context, CategoryProgramItemEntity.DatasBean lesson, DownloadConfirmDialog.ConfirmListener listener) {
        boolean exists = LessonFiles.hasLessonFiles(lesson);
        if (exists) {
            return true;
        }

        boolean shouldCheck = AppPrefs.isOnlyWifiPlay(context);
        if (!shouldCheck) {
            return true;
        }

        boolean available = NetworkUtils.isNetworkAvailable(context);
        if (!available) {
            ToastMaker.makeText(context, "当前无可用的网络连接", Toast.LENGTH_SHORT).show();
            return false;
        }

        boolean wifi = NetworkUtils.isWifiConnected(context);
        if (wifi) {
            return true;
        }

        DownloadConfirmDialog dialog = new DownloadConfirmDialog(context);
        dialog.setListener(listener);
        dialog.show();
        return false;
    }

}
