/* Stand-in for the maker's closed engine (com.vc.*): whether and how the chat is shown during a call. */
package com.vc.data.enums;

public enum ChatState {
    IDLE,
    SELECT_CHAT
}
