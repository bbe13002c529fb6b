/*
 * Records every callback of the manager API's listener interfaces as a line in CallLog, so tests
 * can assert on what the SDK reported and in what order. Each method passes its own name and its
 * arguments unchanged to record. The tests read lines such as "onLogin(true, alice@localhost)" and
 * "onConferenceEnd()", and pick one callback's lines with of(name). SdkTest adds one instance
 * after start and removes it before stop, so the lines cover only the running SDK.
 */
package com.prilavel.sdk;

import com.prilavel.sdk.domain.models.AudioDeviceInfo;
import com.prilavel.sdk.domain.models.SelfViewInfo;
import com.prilavel.sdk.domain.models.VideoViewInfo;
import com.vc.data.enums.PresenceStatus;
import com.vc.jnilib.FSM;

import java.util.List;

/** A listener of every manager-API callback, recording each call as one line. */
class Recorder extends CallLog implements PrilaVelListener.UserStatusEventsCallback, PrilaVelListener.ConferenceEventsCallback,
        PrilaVelListener.LoginEventsCallback, PrilaVelListener.ServerStatusEventsCallback,
        PrilaVelListener.ChatEventsCallback, PrilaVelListener.AudioDeviceCallback,
        PrilaVelListener.VideoDeviceCallback, PrilaVelListener.LayoutCallback {

    @Override public void onUserStatusUpdate(String peerId, PresenceStatus status) { record("onUserStatusUpdate", peerId, status); }
    @Override public void onContactListUpdate() { record("onContactListUpdate"); }
    @Override public void onConferenceStart() { record("onConferenceStart"); }
    @Override public void onConferenceEnd() { record("onConferenceEnd"); }
    /**
     * Lines carry the peer id and the display name, e.g. "onAccept(bob@localhost, Bob)".
     */
    @Override public void onAccept(String userId, String displayName) { record("onAccept", userId, displayName); }
    @Override public void onReject(String userId, String displayName) { record("onReject", userId, displayName); }
    @Override public void onRecordRequest(String userId, String displayName) { record("onRecordRequest", userId, displayName); }
    @Override public void onRejectTimeout(String userId, String displayName) { record("onRejectTimeout", userId, displayName); }
    @Override public void onInvite(String userId, String displayName) { record("onInvite", userId, displayName); }
    @Override public void onConferencePasswordRequired(String confId) { record("onConferencePasswordRequired", confId); }
    @Override public void onConferenceWrongPassword(String confId) { record("onConferenceWrongPassword", confId); }
    /**
     * peerId includes the server domain, e.g. alice@localhost.
     */
    @Override public void onLogin(boolean successful, String peerId) { record("onLogin", successful, peerId); }
    @Override public void onLogout() { record("onLogout"); }
    /**
     * Tests match the state by its enum name, e.g. "onStateChanged(login)".
     */
    @Override public void onStateChanged(FSM.State state) { record("onStateChanged", state); }
    /**
     * A failed connection arrives with an empty address and port -1, recorded as
     * "onServerStatus(false, , -1)", so a slot in a line can be empty.
     */
    @Override public void onServerStatus(boolean connected, String serverAddress, int port) { record("onServerStatus", connected, serverAddress, port); }
    @Override public void onChatMessageReceived(String peerId, String displayName, String msg, String to) { record("onChatMessageReceived", peerId, displayName, msg, to); }
    @Override public void onAudioDeviceChanged(boolean muted, AudioDeviceInfo device) { record("onAudioDeviceChanged", muted, device); }
    @Override public void onAudioDeviceUpdate(boolean mutedPlayer, boolean mutedRecorder, AudioDeviceInfo device) { record("onAudioDeviceUpdate", mutedPlayer, mutedRecorder, device); }
    @Override public void onAudioDeviceResponse(boolean mutePlayer, boolean muteRecorder, AudioDeviceInfo current, List<AudioDeviceInfo> allComb) { record("onAudioDeviceResponse", mutePlayer, muteRecorder, current, allComb); }
    @Override public void onVideoDeviceUpdate(boolean videoEnabled) { record("onVideoDeviceUpdate", videoEnabled); }
    @Override public void onLayoutApplied(int pageNumber) { record("onLayoutApplied", pageNumber); }
    @Override public void onCalculateCustomLayouts(List<String> peers) { record("onCalculateCustomLayouts", peers); }
}
