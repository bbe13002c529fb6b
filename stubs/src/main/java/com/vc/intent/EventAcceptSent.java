/* Stand-in for the maker's closed engine (com.vc.*): our accept of an incoming call was sent. */
package com.vc.intent;

public class EventAcceptSent {
}
