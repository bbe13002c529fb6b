/* Stand-in for the maker's closed engine (com.vc.*): the states of a call. */
package com.vc.data.enums;

public enum CallState {
    CONNECTION,
    IDLE,
    PLACE_CALL,
    RECEIVE_CALL,
    RECEIVE_CALL_FAKE,
    CONFERENCE
}
