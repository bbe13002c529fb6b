/* Stand-in for the maker's closed engine (com.vc.*): screen size queries from the display metrics. */
package com.vc.hwlib.display;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DeviceScreenInfo {
    private DeviceScreenInfo() {
    }

    /** True when the screen's shorter side is under thresholdDp density-independent pixels. */
    public static boolean isSmallScreen(int thresholdDp) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        float shortSideDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        return shortSideDp < thresholdDp;
    }
}
