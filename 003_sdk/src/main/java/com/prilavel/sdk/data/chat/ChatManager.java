package com.prilavel.sdk.data.chat;

import android.util.Log;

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

    private static final String TAG = "PrilaVelSDK";
    private static ChatManager INSTANCE = null;

    private ChatManager() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public static ChatManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new ChatManager();
        return INSTANCE;
    }

    public void sendChatMessage(String peerId, String message) {
        if (PrilaVelSDK.isStarted()) {
            boolean isConference = isConference(peerId);
            String chatId = getChatId(peerId, isConference);
            if (chatId != null) {
                MessageSender.getInstance().sendTxtMessage(chatId, message, isConference);
            }
        }
    }

    private String getChatId(String peerId, boolean isConference) {
        // a bare user id gets the server address appended
        if (!peerId.contains("@") && !isConference) {
            String serverIp = PrilaVelSDK.getInstance().getPreferencesManager().getServerIp();
            peerId = peerId + "@" + serverIp;
        }
        Log.d(TAG, "sendChatMessage: " + peerId);

        return isConference ? ChatManagerHelper.getLinkedChatIdForCurrentCall()
                : ChatManagerHelper.getP2PChatIdByPeer(peerId);
    }

    // an empty peer id during a conference means the conference chat
    private boolean isConference(String peerId) {
        return peerId.isEmpty() && VCEngine.getManagers().getAppLogic().getConferenceManager().isConference();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventOnUnreadCountUpdated event) {
        AppLogger.d(TAG, "EventOnUnreadCountUpdated");
        ChatManagerHelper.GetItems(event.chatId, "", event.unreadCount, false);
        EventBus.getDefault().removeStickyEvent(event);
    }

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

    private void onNewMessage(JniChatItem jniChatItem) {
        if (jniChatItem == null)
            return;
        String senderId = jniChatItem.peerId;
        String senderName = LibUtils.getInstance().getDisplayName(senderId);
        ListenersManager.getInstance().onChatMessageReceived(senderId, senderName, jniChatItem.text,
                PrilaVelSDK.getContactsManager().getMyId());
    }
}
