/* Stand-in for the maker's closed engine (com.vc.*): whether the ongoing-call notification is up. */
package com.vc.model;

public final class NotificationsStorage {
    private volatile boolean appStateNotifyShown;

    NotificationsStorage() {
    }

    public void updateAppStateNotify() {
        appStateNotifyShown = true;
    }

    public void stopAppStateNotify() {
        appStateNotifyShown = false;
    }
}
