/* Stand-in for the maker's closed engine (com.vc.*): a call was added. */
package com.vc.intent;

public class EventCallAdded {
}
