/* Stand-in for the maker's closed engine (com.vc.*): one participant cell of the renderer layout changed. */
package com.vc.events;

import com.vc.jnilib.data.GfxUserCell;

public class EventUserCellChanged {
    public final GfxUserCell Cell;

    public EventUserCellChanged(GfxUserCell cell) {
        this.Cell = cell;
    }

    @Override
    public String toString() {
        return "EventUserCellChanged{id=" + (Cell != null ? Cell.Id : null) + ", videoZone=" + (Cell != null ? Cell.VideoZone : null) + "}";
    }
}
