package io.dcloud.common.util;

import android.app.Application;
import android.content.Context;

/** Stand-in for the uni-app SDK's process helper: the name of the running process. */
public final class RuningAcitvityUtil {
    public static String getAppName(Context context) {
        String name = Application.getProcessName();
        return name != null ? name : context.getPackageName();
    }
}
