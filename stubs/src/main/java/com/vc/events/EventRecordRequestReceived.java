/* Stand-in for the maker's closed engine (com.vc.*): a peer asks to record the call. */
package com.vc.events;

public class EventRecordRequestReceived {
    private final String peerId;

    public EventRecordRequestReceived(String peerId) {
        this.peerId = peerId;
    }

    public String getPeerId() {
        return peerId;
    }
}
