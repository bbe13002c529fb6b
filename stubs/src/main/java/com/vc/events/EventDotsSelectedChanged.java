/* Stand-in for the maker's closed engine (com.vc.*): the selected layout page dot changed (-1: none). */
package com.vc.events;

public class EventDotsSelectedChanged {
    public final int selected;

    public EventDotsSelectedChanged(int selected) {
        this.selected = selected;
    }
}
