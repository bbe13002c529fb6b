/*
 * Connects the SDK's chat calls to the engine's chat layer. Outgoing text goes either to a peer or
 * to the chat of the current call, and engine message events are passed on to the registered
 * listeners. A single instance is created lazily and registers itself on the default EventBus in
 * its constructor, so no events are delivered until getInstance is first called. sendChatMessage
 * works in three steps: it decides whether the target is a conference, resolves a chat id from
 * that decision, and sends only when an id is found. Every handler runs on the main thread and
 * then removes its event from EventBus's sticky cache.
 */
package com.prilavel.sdk.data.chat;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilavel.sdk.ListenersManager;
import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.domain.chat.IChatManager;
import com.vc.events.chat.EventOnMessageAdded;
import com.vc.events.chat.EventOnMessageReceived;
import com.vc.events.chat.EventOnUnreadCountUpdated;
import com.vc.jnilib.chat.ChatManagerHelper;
import com.vc.jnilib.chat.JniChatItem;
import com.vc.jnilib.chat.MessageSender;
import com.vc.model.VCEngine;
import com.vc.utils.LibUtils;
import com.vc.utils.log.AppLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatManager extends IChatManager {

    @NonNull
    private static final String TAG = "PrilaVelSDK";

    @Nullable
    private static ChatManager INSTANCE = null;

    /**
     * The isRegistered check keeps a second register call off this object, since EventBus rejects
     * a subscriber that is already registered.
     */
    private ChatManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @NonNull
    public static ChatManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ChatManager();
        }
        return INSTANCE;
    }

    /**
     * отправка сообщения в чат, если uid пользователя пустой и идёт конференция, сообщение будет отправлено в конференцию
     * если SDK не инициализирована, сообщение не будет отправлено
     * @param uid идентификатор пользователя
     * @param message текст сообщения
     */
    @Override
    public void sendChatMessage(@NonNull String uid, @NonNull String message) {
        // When the SDK is not started the call returns quietly, and the caller gets no error or
        // return value.
        if (PrilaVelSDK.isStarted()) {
            boolean isConference = isConference(uid);
            String chatId = getChatId(uid, isConference);
            // A null id means the engine found no chat for the peer or the call, and the message
            // is then dropped.
            if (chatId != null) {
                MessageSender.getInstance().sendTxtMessage(chatId, message, isConference);
            }
        }
    }

    @Nullable
    private String getChatId(@NonNull String uid, boolean isConference) {
        if (!uid.contains("@") && !isConference) {
            String serverIp = PrilaVelSDK.getInstance().getPreferencesManager().getServerIp();
            uid = uid + "@" + serverIp;
        }
        Log.i(TAG, "sendChatMessage: " + uid);
        // In conference mode the uid is not used, and the chat is the one linked to the current
        // call.
        return isConference ? ChatManagerHelper.getLinkedChatIdForCurrentCall() : ChatManagerHelper.getP2PChatIdByPeer(uid);
    }

    private boolean isConference(@NonNull String uid) {
        // Both conditions must hold. A non-empty uid always goes person-to-person, even during a
        // conference. An empty uid outside a conference falls through to the peer lookup as "@"
        // plus the server address.
        return uid.isEmpty() && VCEngine.getManagers().getAppLogic().getConferenceManager().isConference();
    }

    // ########################################## Events ################################################
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventOnUnreadCountUpdated event) {
        AppLogger.d(TAG, "EventOnUnreadCountUpdated");
        // The event's chat id and unread count are passed straight to the helper, together with an
        // empty string and false.
        ChatManagerHelper.GetItems(event.chatId, "", event.unreadCount, false);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Because this handler is sticky, an event posted before registration is delivered as soon as
     * this object registers. Removing it afterwards stops it being replayed to later subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMessageReceived(EventOnMessageReceived event) {
        AppLogger.d(TAG, "EventOnMessageReceived");
        onNewMessage(event.getJniChatItem());
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventOnMessageAdded event) {
        AppLogger.d(TAG, "EventOnMessageAdded");
        onNewMessage(event.jniChatItem);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * A null item is ignored. The item's peerId serves both as the chat id and as the key for the
     * display-name lookup, and the current user's id, which is empty when the SDK is not started,
     * is passed as the last argument.
     */
    private void onNewMessage(@Nullable JniChatItem chatItem) {
        if (chatItem != null) {
            String chatId = chatItem.peerId;
            String name = LibUtils.getInstance().getDisplayName(chatId);
            ListenersManager.getInstance().onChatMessageReceived(chatId, name, chatItem.text, PrilaVelSDK.getContactsManager().getMyId());
        }
    }
}
