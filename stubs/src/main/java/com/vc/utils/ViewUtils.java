/* Stand-in for the maker's closed engine (com.vc.*): view animations. */
package com.vc.utils;

import android.view.View;

public final class ViewUtils {
    private static final long POP_MS = 300;
    private static final long SHOW_MS = 10000;
    private static final long FADE_MS = 700;

    private ViewUtils() {
    }

    /** A reaction pops in from nothing, stays SHOW_MS, then fades out. */
    public static void reactionAnim(View view) {
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setAlpha(1f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(POP_MS)
                .withEndAction(() -> view.animate().alpha(0f).setStartDelay(SHOW_MS).setDuration(FADE_MS));
    }
}
