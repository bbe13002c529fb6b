/* Stand-in for the maker's closed engine (com.vc.*): a contact-list entry as the instance API hands it out. */
package com.vc.data.contacts;

import androidx.annotation.NonNull;

import com.vc.data.enums.PeerStatus;

public class PeerDescription {
    private final String peerId;
    private final String displayName;
    private final PeerStatus peerStatus;

    public PeerDescription(String peerId, String displayName, PeerStatus peerStatus) {
        this.peerId = peerId;
        this.displayName = displayName;
        this.peerStatus = peerStatus;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public PeerStatus getPeerStatus() {
        return peerStatus;
    }

    @NonNull
    @Override
    public String toString() {
        return displayName + " <" + peerId + "> " + peerStatus;
    }
}
