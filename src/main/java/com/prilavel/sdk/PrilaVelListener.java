/*
 * Groups the manager API's events into nested callback interfaces, one per concern: presence,
 * calls, login, server state, chat, video options, audio and video devices, and layout. A listener
 * implements only the groups it wants. All methods return void, which is why ExampleRun's proxy
 * can answer every callback with null. Ids arrive in full form, as "bob@localhost" in CallTest.
 */
package com.prilavel.sdk;

import com.prilavel.sdk.domain.models.AudioDeviceInfo;
import com.prilavel.sdk.domain.models.SelfViewInfo;
import com.prilavel.sdk.domain.models.VideoViewInfo;
import com.vc.data.enums.PresenceStatus;
import com.vc.jnilib.FSM;

import java.util.List;

/**
 * Callbacks of the manager API. A listener implements the interfaces of the events it wants and is
 * added with PrilaVelSDK.addPrilavelListener; ListenersManager calls them.
 */
public interface PrilaVelListener {

    interface UserStatusEventsCallback {
        void onUserStatusUpdate(String peerId, PresenceStatus status);

        void onContactListUpdate();
    }

    interface ConferenceEventsCallback {
        void onConferenceStart();

        void onConferenceEnd();

        /**
         * userId is the full id and displayName the shown name, as in onAccept(bob@localhost,
         * Bob).
         */
        void onAccept(String userId, String displayName);

        void onReject(String userId, String displayName);

        void onRecordRequest(String userId, String displayName);

        void onRejectTimeout(String userId, String displayName);

        void onInvite(String userId, String displayName);

        /**
         * This interface also has password events for PIN-protected conferences, which the
         * instance API's ConferenceEventsCallback does not have.
         */
        void onConferencePasswordRequired(String confId);

        void onConferenceWrongPassword(String confId);
    }

    interface LoginEventsCallback {
        /**
         * peerId is the full id, as in onLogin(true, alice@localhost).
         */
        void onLogin(boolean successful, String peerId);

        void onLogout();
    }

    interface ServerStatusEventsCallback {
        void onStateChanged(FSM.State state);

        void onServerStatus(boolean connected, String serverAddress, int port);
    }

    interface ChatEventsCallback {
        void onChatMessageReceived(String peerId, String displayName, String msg, String to);
    }

    interface ConferenceVideoOptionsCallback {
        void onSelfViewOption(SelfViewInfo selfViewInfo);

        void onVgCameraOption(VideoViewInfo videoViewInfo);
    }

    interface AudioDeviceCallback {
        /**
         * AudioTest shows this firing after changeAudioDevice with the new device, as in
         * onAudioDeviceChanged(false, Wired headset (robolectric)).
         */
        void onAudioDeviceChanged(boolean muted, AudioDeviceInfo device);

        /**
         * This carries separate player and recorder mutes; after muting the microphone AudioTest
         * sees onAudioDeviceUpdate(false, true, Speaker).
         */
        void onAudioDeviceUpdate(boolean mutedPlayer, boolean mutedRecorder, AudioDeviceInfo device);

        /**
         * This is the answer to requestAudioState: both mutes, the current combination and every
         * combination, as in (false, false, Speaker, [Wired headset (robolectric), Speaker]).
         */
        void onAudioDeviceResponse(boolean mutePlayer, boolean muteRecorder, AudioDeviceInfo current, List<AudioDeviceInfo> allComb);
    }

    interface VideoDeviceCallback {
        void onVideoDeviceUpdate(boolean videoEnabled);
    }

    interface LayoutCallback {
        void onLayoutApplied(int pageNumber);

        void onCalculateCustomLayouts(List<String> peers);
    }
}
