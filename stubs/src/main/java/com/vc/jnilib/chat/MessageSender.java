/* Stand-in for the maker's closed engine (com.vc.*): sends chat messages. */
package com.vc.jnilib.chat;

import com.vc.data.contacts.MyProfile;
import com.vc.server.StandInServer;

import java.util.UUID;

public final class MessageSender {
    private static final MessageSender INSTANCE = new MessageSender();

    private MessageSender() {
    }

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    /** Keeps the message in its chat; a group message goes to the conference's chat. */
    public void sendTxtMessage(String chatId, String text, boolean isGroup) {
        if (chatId == null || chatId.isEmpty() || text == null) return;
        ChatManagerHelper.store(new JniChatItem(UUID.randomUUID().toString(), chatId, MyProfile.getMyId(), text));
        StandInServer.get().deliver(MyProfile.getMyId(), chatId, text, isGroup);
    }
}
