/* Stand-in for the maker's closed engine (com.vc.*): the conference ended, with its duration in milliseconds. */
package com.vc.intent;

public class EventConferenceFinish {
    private final long duration;

    public EventConferenceFinish(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
