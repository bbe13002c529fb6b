/* Stand-in for the maker's closed engine (com.vc.*): the renderer image should be centred. */
package com.vc.intent;

public class EventCentrateImage {
}
