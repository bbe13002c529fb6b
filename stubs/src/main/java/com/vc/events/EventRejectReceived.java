/* Stand-in for the maker's closed engine (com.vc.*): the called peer rejected the call. */
package com.vc.events;

public class EventRejectReceived {
    public final String PeerId;
    public final String DisplayName;

    public EventRejectReceived(String peerId, String displayName) {
        this.PeerId = peerId;
        this.DisplayName = displayName;
    }
}
