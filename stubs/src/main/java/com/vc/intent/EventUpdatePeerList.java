/* Stand-in for the maker's closed engine (com.vc.*): the conference participant list changed. */
package com.vc.intent;

public class EventUpdatePeerList {
}
