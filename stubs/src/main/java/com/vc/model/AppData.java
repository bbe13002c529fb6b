/* Stand-in for the maker's closed engine (com.vc.*): the engine's data managers: contacts and notifications. */
package com.vc.model;

public final class AppData {
    private final EngineContactsManager contactsManager = new EngineContactsManager();
    private final NotificationsStorage notificationsStorage = new NotificationsStorage();

    AppData() {
    }

    public EngineContactsManager getContactsManager() {
        return contactsManager;
    }

    public NotificationsStorage getNotificationsStorage() {
        return notificationsStorage;
    }
}
