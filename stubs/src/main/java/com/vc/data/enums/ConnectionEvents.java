/* Stand-in for the maker's closed engine (com.vc.*): server connection happenings reported to listeners. */
package com.vc.data.enums;

public enum ConnectionEvents {
    CONNECTED,
    DISCONNECTED,
    SERVER_UNAVAILABLE,
    LOGIN_SUCCESS,
    LOGIN_FAILED,
    LOGOUT
}
