/* Stand-in for the maker's closed engine (com.vc.*): the server connection state machine moved to a new state. */
package com.vc.events;

import com.vc.jnilib.FSM;

public class EventFSMStateChanged {
    private final FSM.State newState;

    public EventFSMStateChanged(FSM.State newState) {
        this.newState = newState;
    }

    public FSM.State getNewState() {
        return newState;
    }
}
