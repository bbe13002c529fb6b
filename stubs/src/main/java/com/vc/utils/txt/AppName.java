/* Stand-in for the maker's closed engine (com.vc.*): fills a string resource with the application's name. */
package com.vc.utils.txt;

import android.content.Context;

import com.vc.model.VCEngine;

public final class AppName {
    private AppName() {
    }

    /** The string resource with the application's label as its format argument (strings without one come back as they are). */
    public static String format(int stringRes) {
        Context ctx = VCEngine.appInfo().getAppCtx();
        CharSequence label = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager());
        return ctx.getString(stringRes, String.valueOf(label));
    }
}
