/* Stand-in for the maker's closed engine (com.vc.*): the server connection state changed, with an error code. */
package com.vc.intent;

import com.vc.data.enums.ConnectionEvents;

public class EventServerConnectionStateChanged {
    private final ConnectionEvents connectEvent;
    private final int error;

    public EventServerConnectionStateChanged(ConnectionEvents connectEvent, int error) {
        this.connectEvent = connectEvent;
        this.error = error;
    }

    public ConnectionEvents getConnectEvent() {
        return connectEvent;
    }

    public int getError() {
        return error;
    }
}
