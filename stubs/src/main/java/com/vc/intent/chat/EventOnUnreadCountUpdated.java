/* Stand-in for the maker's closed engine (com.vc.*): the unread count of a chat changed. */
package com.vc.intent.chat;

public class EventOnUnreadCountUpdated {
    public final String chatId;
    public final int unreadCount;

    public EventOnUnreadCountUpdated(String chatId, int unreadCount) {
        this.chatId = chatId;
        this.unreadCount = unreadCount;
    }
}
