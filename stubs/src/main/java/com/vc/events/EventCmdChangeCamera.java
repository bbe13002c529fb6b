/* Stand-in for the maker's closed engine (com.vc.*): the camera was switched on or off by a command. */
package com.vc.events;

public class EventCmdChangeCamera {
    public final boolean enable;

    public EventCmdChangeCamera(boolean enable) {
        this.enable = enable;
    }
}
