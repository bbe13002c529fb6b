/* Stand-in for the maker's closed engine (com.vc.*): the missed call list changed. */
package com.vc.intent;

public class EventMissedCallUpdated {
    private final String peerId;
    private final boolean missed;
    private String missedCallFrom;

    public EventMissedCallUpdated(String peerId, boolean missed) {
        this.peerId = peerId;
        this.missed = missed;
    }

    public void setMissedCallFrom(String missedCallFrom) {
        this.missedCallFrom = missedCallFrom;
    }
}
