/* Stand-in for the maker's closed engine (com.vc.*): the logged-in user, my contact list and my conference's interlocutors. */
package com.vc.data.contacts;

import com.vc.data.enums.PresenceStatus;

public final class MyProfile {
    private static volatile ContactInfo me = new ContactInfo("", "", PresenceStatus.OFFLINE);
    private static final ContactList contacts = new ContactList();
    private static final ConferenceInterlocutors interlocutors = new ConferenceInterlocutors();

    private MyProfile() {
    }

    /** Called by the engine on login. */
    public static void setProfile(String id, String displayName) {
        me = new ContactInfo(id, displayName, PresenceStatus.ONLINE);
    }

    /** Called by the engine on logout: no user, no contacts. */
    public static void clear() {
        me = new ContactInfo("", "", PresenceStatus.OFFLINE);
        contacts.clear();
    }

    /** Me as a contact; id and name are empty while nobody is logged in. */
    public static ContactInfo GetContact() {
        return me;
    }

    public static String getMyId() {
        return me.GetId();
    }

    public static String getDisplayName() {
        return me.GetDisplayName();
    }

    public static ContactList getContacts() {
        return contacts;
    }

    public static ConferenceInterlocutors getConferenceInterlocutors() {
        return interlocutors;
    }
}
