/* Stand-in for the maker's closed engine (com.vc.*): where the engine keeps its files (log files live in the app's cache directory). */
package com.vc.utils.file;

import android.content.Context;

import com.vc.model.VCEngine;

public final class AppFilesHelper {
    private AppFilesHelper() {
    }

    /** Absolute path of the application's cache directory, or "" before an application context is registered. */
    public static String getCachePath() {
        Context ctx = VCEngine.appInfo().getAppCtx();
        if (ctx == null || ctx.getCacheDir() == null) {
            return "";
        }
        return ctx.getCacheDir().getAbsolutePath();
    }
}
