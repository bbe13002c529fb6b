/* Stand-in for the maker's closed engine (com.vc.*): a peer's status as the engine's int codes. */
package com.vc.data.enums;

public enum PeerStatus {
    UNDEFINED(-1),
    LOGOFF(0),
    ONLINE(1),
    BUSY(2);

    private final int value;

    PeerStatus(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /** Unknown codes give UNDEFINED. */
    public static PeerStatus getType(int value) {
        for (PeerStatus s : values()) {
            if (s.value == value) return s;
        }
        return UNDEFINED;
    }
}
