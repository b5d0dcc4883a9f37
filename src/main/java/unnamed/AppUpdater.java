package unnamed;

import android.content.Context;

/** The phonetics compare groups' study status, kept in the app's preferences by group position. */
public class AppUpdater implements ProgressUpdater {
    private final Context context;

    public AppUpdater(Context context) {
        this.context = context;
    }

    @Override
    public void update(int position, String status) {
        PrefsHelper.putString("ipa_compare_status_" + position, context, status);
    }

    /** The stored status of the group, "" when none. */
    public String getStatus(int position) {
        String status = PrefsHelper.getString("ipa_compare_status_" + position, context);
        return status == null ? "" : status;
    }
}
