/* Stand-in for the maker's closed engine (com.vc.*): no server could be reached. */
package com.vc.events;

public class EventServerUnavailable {
}
