/* Stand-in for the maker's closed engine (com.vc.*): the remote display service stopped. */
package com.vc.intent;

public class EventRemoteDisplayServiceStopped {
}
