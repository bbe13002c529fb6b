/* Stand-in for the maker's closed engine (com.vc.*): my contact list as the instance API reads it. */
package com.vc.data.contacts;

import com.vc.data.conference.ParticipantsStorage;
import com.vc.data.enums.PeerStatus;
import com.vc.model.VCEngine;

import java.util.ArrayList;

public class ContactList {
    private final ArrayList<PeerDescription> contactList = new ArrayList<>();

    ContactList() {
    }

    /** Rebuilds the list from the engine's contacts manager. */
    public void update() {
        ContactInfo[] all = VCEngine.getManagers().getData().getContactsManager().GetAllContacts();
        ArrayList<PeerDescription> fresh = new ArrayList<>();
        if (all != null) {
            for (ContactInfo c : all) {
                fresh.add(new PeerDescription(c.GetId(), c.GetDisplayName(), c.GetStatus() != null ? PeerStatus.getType(c.GetStatus().toInt()) : PeerStatus.UNDEFINED));
            }
        }
        synchronized (contactList) {
            contactList.clear();
            contactList.addAll(fresh);
        }
    }

    /** A copy of the list as of the last update(). */
    public ArrayList<PeerDescription> getContactList() {
        synchronized (contactList) {
            return new ArrayList<>(contactList);
        }
    }

    /** Drops the participant from the current conference's participants. */
    public void removeConferenceInterlocutor(String peerId) {
        ParticipantsStorage.INSTANCE.remove(peerId);
    }

    void clear() {
        synchronized (contactList) {
            contactList.clear();
        }
    }
}
