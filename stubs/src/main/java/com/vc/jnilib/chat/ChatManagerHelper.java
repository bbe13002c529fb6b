/* Stand-in for the maker's closed engine (com.vc.*): chat ids and the messages of each chat. */
package com.vc.jnilib.chat;

import com.vc.interfaces.IConferenceManager;
import com.vc.intent.chat.EventGetItemsCallback;
import com.vc.jnilib.FSM;
import com.vc.model.VCEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatManagerHelper {

    /** The chat of the current call. */
    public static class ChatPage {
        private final String chatId;

        ChatPage(String chatId) {
            this.chatId = chatId;
        }

        public String getChatId() {
            return chatId;
        }
    }

    private static final Map<String, List<JniChatItem>> chats = new HashMap<>();

    private ChatManagerHelper() {
    }

    /** A peer-to-peer chat is named by the peer's id. */
    public static String getP2PChatIdByPeer(String peerId) {
        return peerId != null ? peerId : "";
    }

    /** The conference's chat in a group call, the interlocutor's chat in a peer-to-peer one. */
    public static String getLinkedChatIdForCurrentCall() {
        IConferenceManager conference = VCEngine.getManagers().getAppLogic().getConferenceManager();
        if (conference.isGroupCall()) {
            return FSM.GetConferenceId();
        }
        return getP2PChatIdByPeer(conference.getInterlocutorId());
    }

    public static ChatPage getChatPageForCurrentCall() {
        return new ChatPage(getLinkedChatIdForCurrentCall());
    }

    public static MessageSender getMessageSender() {
        return MessageSender.getInstance();
    }

    /**
     * Posts the last count items of the chat (those before fromItemId when it is given) as an
     * EventGetItemsCallback.
     */
    public static void GetItems(String chatId, String fromItemId, int count, boolean older) {
        List<JniChatItem> result = new ArrayList<>();
        synchronized (chats) {
            List<JniChatItem> items = chats.get(chatId);
            if (items != null) {
                int end = items.size();
                if (fromItemId != null && !fromItemId.isEmpty()) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).id.equals(fromItemId)) {
                            end = i;
                            break;
                        }
                    }
                }
                int start = Math.max(0, end - Math.max(0, count));
                result.addAll(items.subList(start, end));
            }
        }
        de.greenrobot.event.EventBus.getDefault().post(new EventGetItemsCallback(result));
    }

    /** A message from the server: kept in its chat. */
    public static void received(JniChatItem item) {
        store(item);
    }

    static void store(JniChatItem item) {
        synchronized (chats) {
            List<JniChatItem> items = chats.get(item.chatId);
            if (items == null) {
                items = new ArrayList<>();
                chats.put(item.chatId, items);
            }
            items.add(item);
        }
    }
}
