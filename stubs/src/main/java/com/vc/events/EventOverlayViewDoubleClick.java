/* Stand-in for the maker's closed engine (com.vc.*): the floating conference view was double-tapped. */
package com.vc.events;

public class EventOverlayViewDoubleClick {
}
