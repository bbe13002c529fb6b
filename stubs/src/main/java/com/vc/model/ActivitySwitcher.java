/* Stand-in for the maker's closed engine (com.vc.*): the kinds of screens the engine asks the app for. */
package com.vc.model;

public final class ActivitySwitcher {

    public enum ActivityType {
        MAIN,
        PERMISSIONS,
        CALL
    }

    private ActivitySwitcher() {
    }
}
