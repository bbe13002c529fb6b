/* Stand-in for the maker's closed engine (com.vc.*): a participant's video was long-tapped. */
package com.vc.intent;

public class EventConferenceLongTap {
    public final String PeerId;

    public EventConferenceLongTap(String peerId) {
        this.PeerId = peerId;
    }
}
