/* Stand-in for the maker's closed engine (com.vc.*): margins in px around the user grid. */
package com.vc.data.gui;

import androidx.annotation.NonNull;

public class Margin {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public Margin(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @NonNull
    @Override
    public String toString() {
        return "Margin(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
