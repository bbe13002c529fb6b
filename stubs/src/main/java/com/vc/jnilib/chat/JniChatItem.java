/* Stand-in for the maker's closed engine (com.vc.*): one chat message. */
package com.vc.jnilib.chat;

import androidx.annotation.NonNull;

public class JniChatItem {
    public final String id;
    public final String chatId;
    /** The sender's id. */
    public final String peerId;
    public final String text;

    public JniChatItem(String id, String chatId, String peerId, String text) {
        this.id = id;
        this.chatId = chatId;
        this.peerId = peerId;
        this.text = text;
    }

    @NonNull
    @Override
    public String toString() {
        return chatId + " " + peerId + ": " + text;
    }
}
