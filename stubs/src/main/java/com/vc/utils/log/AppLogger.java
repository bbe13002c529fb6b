/* Stand-in for the maker's closed engine (com.vc.*): the engine's logger, writing through android.util.Log. */
package com.vc.utils.log;

import android.util.Log;

public final class AppLogger {
    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTraceI(Throwable t) {
        Log.i(TAG, Log.getStackTraceString(t));
    }
}
