/* Stand-in for the maker's closed engine (com.vc.*): device configuration queries. */
package com.vc.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.vc.model.VCEngine;

public final class ConfigurationHelper {
    private ConfigurationHelper() {
    }

    /** True when the UI mode type is television. */
    public static boolean isAndroidTvMode() {
        Context ctx = VCEngine.appInfo().getAppCtx();
        Configuration config = ctx != null ? ctx.getResources().getConfiguration()
                : Resources.getSystem().getConfiguration();
        return (config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
