/* Stand-in for the maker's closed engine (com.vc.*): the whole contact list was reloaded. */
package com.vc.events;

public class EventAllContactsUpdated {
}
