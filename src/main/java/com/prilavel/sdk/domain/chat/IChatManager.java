package com.prilavel.sdk.domain.chat;

/**
 * Interface for the chat manager.
 */
public class IChatManager {
    /**
     * Protected, so instances come only from subclasses or code in this package.
     */
    protected IChatManager() {}

    /**
     * This method allows sending a chat message.
     *
     * @param toId - id of the recipient.
     * @param text - message to be sent in a chat.
     */
    public void sendChatMessage(String toId, String text) {}
}
