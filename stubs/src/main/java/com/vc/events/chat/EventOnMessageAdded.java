/* Stand-in for the maker's closed engine (com.vc.*): a chat message was added. */
package com.vc.events.chat;

import com.vc.jnilib.chat.JniChatItem;

public class EventOnMessageAdded {
    public final JniChatItem jniChatItem;

    public EventOnMessageAdded(JniChatItem jniChatItem) {
        this.jniChatItem = jniChatItem;
    }
}
