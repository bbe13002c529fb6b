/* Stand-in for the maker's closed engine (com.vc.*): chat items asked for with GetItems arrived. */
package com.vc.intent.chat;

import com.vc.jnilib.chat.JniChatItem;
import java.util.List;

public class EventGetItemsCallback {
    public final List<JniChatItem> items;

    public EventGetItemsCallback(List<JniChatItem> items) {
        this.items = items;
    }
}
