/* Stand-in for the maker's closed engine (com.vc.*): joining a conference needs its PIN, or the PIN was wrong. */
package com.vc.events;

public class EventConferencePasswordRequired {
    public final String confId;
    public final JoinResult joinResult;

    public EventConferencePasswordRequired(String confId, JoinResult joinResult) {
        this.confId = confId;
        this.joinResult = joinResult;
    }

    public enum JoinResult {
        CONFERENCE_PASSWORD_REQUIRED,
        REJECTED_BY_WRONG_PASSWORD
    }
}
