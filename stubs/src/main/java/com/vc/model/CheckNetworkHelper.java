/* Stand-in for the maker's closed engine (com.vc.*): follows whether the app is in the foreground. */
package com.vc.model;

public final class CheckNetworkHelper {
    private volatile boolean foreground;

    CheckNetworkHelper() {
    }

    public void appGoesForeground() {
        foreground = true;
    }

    public void appGoesBackground() {
        foreground = false;
    }
}
