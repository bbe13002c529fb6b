/* Stand-in for the maker's closed engine (com.vc.*): one peer's cell of a renderer layout: its screen zone and video zone. */
package com.vc.jnilib.data;

import android.graphics.Rect;

public class GfxUserCell {
    public final String Id;
    /** The cell's zone on screen. */
    public final Rect UIZone;
    /** The part of the cell the peer's video fills. */
    public final Rect VideoZone;

    public GfxUserCell(String id, Rect uiZone, Rect videoZone) {
        Id = id;
        UIZone = uiZone;
        VideoZone = videoZone;
    }
}
