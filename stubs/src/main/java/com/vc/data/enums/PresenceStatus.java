/* Stand-in for the maker's closed engine (com.vc.*): a contact's presence; codes match PeerStatus. */
package com.vc.data.enums;

public enum PresenceStatus {
    INVALID(-2),
    UNDEFINED(-1),
    OFFLINE(0),
    ONLINE(1),
    BUSY(2);

    private final int value;

    PresenceStatus(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /** Unknown codes give UNDEFINED. */
    public static PresenceStatus fromInt(int value) {
        for (PresenceStatus s : values()) {
            if (s.value == value) return s;
        }
        return UNDEFINED;
    }
}
