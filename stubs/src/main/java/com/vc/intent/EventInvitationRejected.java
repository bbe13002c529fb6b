/* Stand-in for the maker's closed engine (com.vc.*): the called peer rejected the invitation. */
package com.vc.intent;

public class EventInvitationRejected {
    private final String peerId;

    public EventInvitationRejected(String peerId) {
        this.peerId = peerId;
    }

    public String getPeerId() {
        return peerId;
    }
}
