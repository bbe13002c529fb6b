/* Stand-in for the maker's closed engine (com.vc.*): app helpers; the name of a running process. */
package com.vc.model;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class AppUtils {

    private AppUtils() {
    }

    /** The process name of pid as ActivityManager reports it, "" when it is not running. */
    public static String getAppName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid && process.processName != null) return process.processName;
            }
        }
        return "";
    }
}
