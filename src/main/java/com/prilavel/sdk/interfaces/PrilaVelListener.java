/*
 * Groups the instance API's events into nested callback interfaces, which a listener implements
 * selectively. They differ from the manager API's: presence uses PeerStatus, and server state
 * comes as ConnectionEvents with an error code. Audio reports only the changed pair and the device
 * list, layout peers come as PeerConference objects, and there are no password or video-device
 * callbacks. ExampleRun implements both sets through one proxy.
 */
package com.prilavel.sdk.interfaces;

import com.prilavel.sdk.data.SelfViewInfo;
import com.prilavel.sdk.data.VideoViewInfo;
import com.prilavel.sdk.domain.models.AudioDeviceInfo;
import com.vc.data.contacts.PeerConference;
import com.vc.data.enums.ConnectionEvents;
import com.vc.data.enums.PeerStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks of the instance API. A listener implements the interfaces of the events it wants and is
 * added with PrilaVelSDK.getInstance().addPrilavelListener; logic.ListenersManager calls them.
 */
public interface PrilaVelListener {

    interface UserStatusEventsCallback {
        void onUserStatusUpdate(String contactId, PeerStatus status);

        void onContactListUpdate();
    }

    interface ConferenceEventsCallback {
        void onConferenceStart();

        void onConferenceEnd();

        void onAccept(String id, String displayName);

        void onReject(String id, String displayName);

        void onRecordRequest(String id, String displayName);

        void onRejectTimeout(String id, String displayName);

        void onInvite(String id, String displayName);
    }

    interface LoginEventsCallback {
        void onLogin(boolean result, String id);

        void onLogout();
    }

    interface ServerStatusEventsCallback {
        /**
         * error comes as a bare int alongside the event and carries no named type.
         */
        void onStateChanged(ConnectionEvents connectionEvents, int error);

        void onServerStatus(boolean result, String server, int port);
    }

    interface ChatEventsCallback {
        void onChatMessageReceived(String owner, String fullName, String message, String chat);
    }

    interface ConferenceVideoOptionsCallback {
        void onSelfViewOption(SelfViewInfo selfViewInfo);

        void onVgCameraOption(VideoViewInfo videoViewInfo);
    }

    interface AudioDeviceCallback {
        /**
         * Gives only the new pair, with no mute flags, unlike the manager API's
         * onAudioDeviceChanged.
         */
        void onAudioPairChanged(AudioDeviceInfo audioDevice);

        void onAudioDeviceListChanged(List<AudioDeviceInfo> list);
    }

    interface LayoutCallback {
        void onLayoutApplied(int pageNumber);

        /**
         * peers is a concrete ArrayList of PeerConference, not a List of ids.
         */
        void onCalculateCustomLayouts(ArrayList<PeerConference> peers);
    }
}
