package unnamed;

import android.content.res.Resources;

public final class NavBarUtil {
    /**
     * Whether the system shows an on-screen navigation bar.
     */
    public static boolean hasNavigationBar() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && resources.getBoolean(id);
    }
}
