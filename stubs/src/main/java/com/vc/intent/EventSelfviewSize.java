/* Stand-in for the maker's closed engine (com.vc.*): the self-view surface got a new size. */
package com.vc.intent;

import android.graphics.Rect;

public class EventSelfviewSize {
    public final Rect Rectangle;

    public EventSelfviewSize(Rect rectangle) {
        this.Rectangle = rectangle;
    }
}
