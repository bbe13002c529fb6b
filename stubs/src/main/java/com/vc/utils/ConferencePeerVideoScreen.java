/* Stand-in for the maker's closed engine (com.vc.*): pairs a conference peer with the overlay view laid over its video cell. */
package com.vc.utils;

import android.view.View;

import com.vc.data.contacts.PeerConference;

public class ConferencePeerVideoScreen {
    private final PeerConference peer;
    private final View view;

    /** width: the cell width in px the overlay was made for (the overlay's own layout params keep it). */
    public ConferencePeerVideoScreen(PeerConference peer, View view, int width) {
        this.peer = peer;
        this.view = view;
    }

    public String getPeerId() {
        return peer.getPeerId();
    }

    public View getView() {
        return view;
    }
}
