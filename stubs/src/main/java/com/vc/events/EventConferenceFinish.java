/* Stand-in for the maker's closed engine (com.vc.*): the conference ended. */
package com.vc.events;

public class EventConferenceFinish {
}
