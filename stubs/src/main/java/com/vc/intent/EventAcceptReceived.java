/* Stand-in for the maker's closed engine (com.vc.*): the called peer accepted the call. */
package com.vc.intent;

public class EventAcceptReceived {
    private final String peerId;

    public EventAcceptReceived(String peerId) {
        this.peerId = peerId;
    }

    public String getPeerId() {
        return peerId;
    }
}
