/* Stand-in for the maker's closed engine (com.vc.*): intent actions the engine's notifications send. */
package com.vc.intent;

public final class CustomIntent {
    public static final String ACTION_CALL_STATUS_NOTIFICATION_CLEAR = "com.vc.intent.ACTION_CALL_STATUS_NOTIFICATION_CLEAR";

    private CustomIntent() {
    }
}
