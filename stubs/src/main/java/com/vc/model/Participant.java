/* Stand-in for the maker's closed engine (com.vc.*): a conference participant as the engine describes it. */
package com.vc.model;

public class Participant {
    private final String peerId;
    private final boolean leader;

    public Participant(String peerId, boolean leader) {
        this.peerId = peerId;
        this.leader = leader;
    }

    public String getPeerId() {
        return peerId;
    }

    /** Whether the participant leads (owns) the conference. */
    public boolean isLeader() {
        return leader;
    }
}
