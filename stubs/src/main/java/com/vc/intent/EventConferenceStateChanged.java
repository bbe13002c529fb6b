/* Stand-in for the maker's closed engine (com.vc.*): the call state changed; read it from the conference manager. */
package com.vc.intent;

public class EventConferenceStateChanged {
}
