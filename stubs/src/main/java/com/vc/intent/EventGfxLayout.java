/* Stand-in for the maker's closed engine (com.vc.*): a renderer layout was applied. */
package com.vc.intent;

import com.vc.jnilib.data.GfxLayout;

public class EventGfxLayout {
    private final GfxLayout layout;

    public EventGfxLayout(GfxLayout layout) {
        this.layout = layout;
    }

    public GfxLayout GetLayout() {
        return layout;
    }
}
