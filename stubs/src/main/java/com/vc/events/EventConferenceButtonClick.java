/* Stand-in for the maker's closed engine (com.vc.*): a conference footer button was pressed. */
package com.vc.events;

public class EventConferenceButtonClick {
    private final int eventType;

    public EventConferenceButtonClick(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
