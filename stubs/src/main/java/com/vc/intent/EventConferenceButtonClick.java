/* Stand-in for the maker's closed engine (com.vc.*): a conference footer button was pressed. */
package com.vc.intent;

public class EventConferenceButtonClick {
    private final int eventType;
    private final boolean selfviewVisible;

    public EventConferenceButtonClick(int eventType, boolean selfviewVisible) {
        this.eventType = eventType;
        this.selfviewVisible = selfviewVisible;
    }

    public int getEventType() {
        return eventType;
    }

    public boolean isSelfviewVisible() {
        return selfviewVisible;
    }
}
