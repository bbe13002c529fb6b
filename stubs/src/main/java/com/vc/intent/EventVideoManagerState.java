/* Stand-in for the maker's closed engine (com.vc.*): camera enabled state. */
package com.vc.intent;

public class EventVideoManagerState {
    public final boolean VideoEnabled;

    public EventVideoManagerState(boolean videoEnabled) {
        this.VideoEnabled = videoEnabled;
    }
}
