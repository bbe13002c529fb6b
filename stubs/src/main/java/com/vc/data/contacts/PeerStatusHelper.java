/* Stand-in for the maker's closed engine (com.vc.*): turns the engine's int status of a peer into a PeerStatusInfo. */
package com.vc.data.contacts;

import com.vc.data.enums.PeerStatus;

public final class PeerStatusHelper {

    private PeerStatusHelper() {
    }

    /** status: a PeerStatus int code (unknown codes give UNDEFINED). */
    public static PeerStatusInfo getStatusInfoInstance(int status, String peerId) {
        return new PeerStatusInfo(peerId, PeerStatus.getType(status));
    }
}
