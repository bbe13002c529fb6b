/* Stand-in for the maker's closed engine (com.vc.*): reads the application's version from the package manager. */
package com.vc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

public final class PackageHelper {
    private PackageHelper() {
    }

    /** versionName, with " (versionCode)" appended when withCode is set; "" when the package is unknown. */
    public static String getVersionName(Context context, boolean withCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String name = info.versionName != null ? info.versionName : "";
            return withCode ? name + " (" + PackageInfoCompat.getLongVersionCode(info) + ")" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
