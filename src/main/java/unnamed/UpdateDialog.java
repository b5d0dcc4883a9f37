/*
 * Wraps one AlertDialog built up front. The positive button calls the listener's onInstall. When
 * forced is true, the dialog cannot be cancelled and has no negative button, so install is the
 * only button left.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/** Offers the downloaded new version: install, or (unless forced) later. */
public class UpdateDialog {
    public interface OnInstallListener {
        void onInstall();
    }

    private final AlertDialog dialog;

    public UpdateDialog(Context context, String desc, OnInstallListener listener, boolean forced) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(desc)
                .setCancelable(!forced)
                .setPositiveButton("安装", (d, which) -> listener.onInstall());
        // A null listener on the negative button just dismisses the dialog.
        if (!forced) builder.setNegativeButton("以后再说", null);
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
