/* Stand-in for the maker's closed engine (com.vc.*): the app woke up; whether it is ready for a call. */
package com.vc.intent;

public class EventAppWakeup {
    public final boolean isAppReady;

    public EventAppWakeup(boolean isAppReady) {
        this.isAppReady = isAppReady;
    }
}
