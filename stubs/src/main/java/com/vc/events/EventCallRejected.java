/* Stand-in for the maker's closed engine (com.vc.*): our call was rejected. */
package com.vc.events;

public class EventCallRejected {
    private final boolean rejectedByTimeout;

    public EventCallRejected(boolean rejectedByTimeout) {
        this.rejectedByTimeout = rejectedByTimeout;
    }

    public boolean isRejectedByTimeout() {
        return rejectedByTimeout;
    }
}
