/* Stand-in for the maker's closed engine (com.vc.*): the active speaker of the conference changed. */
package com.vc.intent;

public class EventConferenceActiveSpeakerChanged {
}
