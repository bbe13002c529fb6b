/* Stand-in for the maker's closed engine (com.vc.*): the engine's conference kinds, reduced to ConferenceType. */
package com.vc.data.enums;

import com.vc.model.VCEngine;

public enum JniConferenceType {
    P2P(ConferenceType.P2P),
    GROUP(ConferenceType.GROUP);

    private final ConferenceType simplified;

    JniConferenceType(ConferenceType simplified) {
        this.simplified = simplified;
    }

    /** The kind of the current call, as the conference manager knows it. */
    public static ConferenceType getCurrentTypeSimplified() {
        boolean p2p = VCEngine.getManagers().getAppLogic().getConferenceManager().isP2PCall();
        return (p2p ? P2P : GROUP).simplified;
    }
}
