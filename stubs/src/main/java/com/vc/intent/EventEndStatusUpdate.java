/* Stand-in for the maker's closed engine (com.vc.*): a batch of presence updates ended: peer id -> status. */
package com.vc.intent;

import java.util.HashMap;

public class EventEndStatusUpdate {
    private final HashMap<String, Integer> result;

    public EventEndStatusUpdate(HashMap<String, Integer> result) {
        this.result = result;
    }

    public HashMap<String, Integer> getResult() {
        return result;
    }
}
