/* Stand-in for the maker's closed engine (com.vc.*): why a call was rejected, as the engine's int codes. */
package com.vc.data.enums;

public enum RejectCause {
    REJECTED_BY_PARTICIPANT(0),
    REJECTED_BY_TIMEOUT(1),
    REJECTED_BY_ACCESS_DENIED(2),
    PARTICIPANT_NOT_AVAILABLE_NOW(3),
    REACH_MONEY_LIMIT(4),
    UNDEFINED_ERROR(5),
    PARTICIPANT_IS_BUSY(6),
    CONFERENCE_IS_BUSY(7),
    INVALID_CONFERENCE(8);

    private final int value;

    RejectCause(int value) {
        this.value = value;
    }

    public int ToInt() {
        return value;
    }

    /** Unknown codes give UNDEFINED_ERROR, never null. */
    public static RejectCause fromInt(int value) {
        for (RejectCause c : values()) {
            if (c.value == value) return c;
        }
        return UNDEFINED_ERROR;
    }
}
