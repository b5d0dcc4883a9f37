// Stand-in for ShadowLayout's resource class (not served): its names point at the app's own
// resources of the same name.
package com.lihang;

public final class R {
    public static final class string {
        public static final int app_name = com.zhujiayi.lanrenenglish.R.string.app_name;
    }
}
