/* Stand-in for the maker's closed engine (com.vc.*): someone asks to enter the conference. */
package com.vc.intent;

public class EventConferenceEntryRequest {
}
