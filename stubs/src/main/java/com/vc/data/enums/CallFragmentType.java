/* Stand-in for the maker's closed engine (com.vc.*): the call screens the GUI hook supplies a fragment for. */
package com.vc.data.enums;

public enum CallFragmentType {
    PLACE_CALL,
    RECEIVE_CALL,
    CONFERENCE_GL_VIEW
}
