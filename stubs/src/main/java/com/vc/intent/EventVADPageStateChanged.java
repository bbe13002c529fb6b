/* Stand-in for the maker's closed engine (com.vc.*): the voice-activity page state changed (0: has participants). */
package com.vc.intent;

public class EventVADPageStateChanged {
    public final int state;

    public EventVADPageStateChanged(int state) {
        this.state = state;
    }
}
