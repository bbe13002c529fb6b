/* Stand-in for the maker's closed engine (com.vc.*): a peer asks to record the call. */
package com.vc.intent;

public class EventRecordRequestReceived {
    private final String fromPeerId;

    public EventRecordRequestReceived(String fromPeerId) {
        this.fromPeerId = fromPeerId;
    }

    public String getFromPeerId() {
        return fromPeerId;
    }
}
