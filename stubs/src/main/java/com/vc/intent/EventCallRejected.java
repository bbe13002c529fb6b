/* Stand-in for the maker's closed engine (com.vc.*): our call was rejected. */
package com.vc.intent;

public class EventCallRejected {
}
