/* Stand-in for the maker's closed engine (com.vc.*): screen tracking; the stand-in records tracked screens in the log only. */
package com.vc.utils;

import android.util.Log;

public final class GAHelper {
    private static final String TAG = "GAHelper";

    private GAHelper() {
    }

    public static void trackScreen(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }
}
