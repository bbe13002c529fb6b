/* Stand-in for the maker's closed engine (com.vc.*): the renderer should be hidden or shown. */
package com.vc.intent;

public class EventHideShowRender {
    public final boolean hide;

    public EventHideShowRender(boolean hide) {
        this.hide = hide;
    }
}
