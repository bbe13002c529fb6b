/* Stand-in for the maker's closed engine (com.vc.*): joining a conference as a guest needs a name. */
package com.vc.events.conference;

public class EventRequestGuestName {
    public final String ConfId;

    public EventRequestGuestName(String confId) {
        this.ConfId = confId;
    }
}
