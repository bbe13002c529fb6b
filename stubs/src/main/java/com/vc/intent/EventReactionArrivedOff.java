/* Stand-in for the maker's closed engine (com.vc.*): a participant's reaction arrived. */
package com.vc.intent;

import com.vc.data.enums.LeruaStatus;

public class EventReactionArrivedOff {
    public final String peerId;
    public final LeruaStatus status;

    public EventReactionArrivedOff(String peerId, LeruaStatus status) {
        this.peerId = peerId;
        this.status = status;
    }
}
