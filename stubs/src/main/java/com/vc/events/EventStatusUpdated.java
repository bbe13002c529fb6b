/* Stand-in for the maker's closed engine (com.vc.*): presence of some contacts changed. */
package com.vc.events;

import com.vc.data.contacts.ContactInfo;
import java.util.List;

public class EventStatusUpdated {
    public final List<ContactInfo> Contacts;

    public EventStatusUpdated(List<ContactInfo> contacts) {
        this.Contacts = contacts;
    }
}
