/* Stand-in for the maker's closed engine (com.vc.*): extended presence of some contacts changed. */
package com.vc.events;

import com.vc.data.contacts.ContactInfo;
import java.util.List;

public class EventExtStatusUpdated {
    public final List<ContactInfo> Contacts;

    public EventExtStatusUpdated(List<ContactInfo> contacts) {
        this.Contacts = contacts;
    }
}
