/* Stand-in for the maker's closed engine (com.vc.*): how the user grid is laid out: its margin and whether minimized. */
package com.vc.data.gui;

import androidx.annotation.NonNull;

public class GridLayoutParams {
    private final Margin margin;
    private final boolean minimized;

    public GridLayoutParams(Margin margin, boolean minimized) {
        this.margin = margin;
        this.minimized = minimized;
    }

    public boolean isMinimized() {
        return minimized;
    }

    @NonNull
    @Override
    public String toString() {
        return "GridLayoutParams(" + margin + ", minimized=" + minimized + ")";
    }
}
