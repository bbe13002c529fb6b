/* Stand-in for the maker's closed engine (com.vc.*): the call was hung up. */
package com.vc.events;

public class EventHangUp {
}
