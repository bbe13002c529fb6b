/* Stand-in for the maker's closed engine (com.vc.*): a chat message arrived. */
package com.vc.events.chat;

import com.vc.jnilib.chat.JniChatItem;

public class EventOnMessageReceived {
    private final JniChatItem jniChatItem;

    public EventOnMessageReceived(JniChatItem jniChatItem) {
        this.jniChatItem = jniChatItem;
    }

    public JniChatItem getJniChatItem() {
        return jniChatItem;
    }
}
