/* Stand-in for the maker's closed engine (com.vc.*): the engine's contacts, by id. */
package com.vc.model;

import com.vc.data.contacts.ContactInfo;
import com.vc.data.contacts.InstanceInfo;
import com.vc.utils.LibUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EngineContactsManager {
    private final Map<String, ContactInfo> contacts = new LinkedHashMap<>();

    EngineContactsManager() {
    }

    public ContactInfo[] GetAllContacts() {
        synchronized (contacts) {
            return contacts.values().toArray(new ContactInfo[0]);
        }
    }

    /** null when the id is not a contact. */
    public ContactInfo GetContact(String id) {
        synchronized (contacts) {
            return contacts.get(id);
        }
    }

    /** For an id with an instance part, that instance, the real id and its name; null otherwise. */
    public InstanceInfo GetInstanceInfo(String id) {
        if (id == null) return null;
        String realId = VCEngine.getManagers().getAppLogic().getJniManager().RemoveInstance(id);
        return realId.equals(id) ? null : new InstanceInfo(id, realId, LibUtils.getInstance().getDisplayName(realId));
    }

    /** Adds the contact or replaces the one with the same id (the server's contact list). */
    public void PutContact(ContactInfo contact) {
        synchronized (contacts) {
            contacts.put(contact.GetId(), contact);
        }
    }

    public void Clear() {
        synchronized (contacts) {
            contacts.clear();
        }
    }
}
