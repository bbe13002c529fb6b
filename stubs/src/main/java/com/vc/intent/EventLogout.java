/* Stand-in for the maker's closed engine (com.vc.*): the user was logged out. */
package com.vc.intent;

public class EventLogout {
}
