/* Stand-in for the maker's closed engine (com.vc.*): converts dimension resources to pixels for the current DisplayMetrics. */
package com.vc.utils.convertvalues;

import android.content.Context;

public final class MeasurementsHelper {
    private MeasurementsHelper() {
    }

    /** A dimen resource in pixels (dp and sp scaled by the context's DisplayMetrics, rounded). */
    public static int dimenToPx(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
