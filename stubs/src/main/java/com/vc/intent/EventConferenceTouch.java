/* Stand-in for the maker's closed engine (com.vc.*): the conference view was touched. */
package com.vc.intent;

public class EventConferenceTouch {
}
