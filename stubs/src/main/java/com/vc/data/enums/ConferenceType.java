/* Stand-in for the maker's closed engine (com.vc.*): the simplified kind of the current conference. */
package com.vc.data.enums;

public enum ConferenceType {
    P2P,
    GROUP
}
