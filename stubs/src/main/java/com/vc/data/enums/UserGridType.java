/* Stand-in for the maker's closed engine (com.vc.*): the user grid's form for an orientation, minimized or not. */
package com.vc.data.enums;

import com.vc.data.gui.GridLayoutParams;
import com.vc.data.gui.Margin;

public enum UserGridType {
    PORTRAIT(true, false),
    PORTRAIT_MINIMIZED(true, true),
    LANDSCAPE(false, false),
    LANDSCAPE_MINIMIZED(false, true);

    private final boolean portrait;
    private final boolean minimized;

    UserGridType(boolean portrait, boolean minimized) {
        this.portrait = portrait;
        this.minimized = minimized;
    }

    /** Minimized only when both the grid and the caller allow it. */
    public static UserGridType getType(boolean isPortrait, boolean minimizeUserGridAvailable, boolean isMinimizeAvailable) {
        boolean min = minimizeUserGridAvailable && isMinimizeAvailable;
        if (isPortrait) return min ? PORTRAIT_MINIMIZED : PORTRAIT;
        return min ? LANDSCAPE_MINIMIZED : LANDSCAPE;
    }

    public boolean isMinimized() {
        return minimized;
    }

    /** The grid takes the margin of its own orientation. */
    public GridLayoutParams getGridLayoutParams(Margin portraitMargin, Margin landscapeMargin) {
        return new GridLayoutParams(portrait ? portraitMargin : landscapeMargin, minimized);
    }
}
