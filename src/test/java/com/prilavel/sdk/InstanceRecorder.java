/*
 * Implements every instance-API callback interface by forwarding each call to record with its name
 * and arguments. Tests read the lines back by name, as in "onAccept(bob@localhost, Bob)", or
 * through the full calls list. A test registers one through InstanceSdkTest, and
 * InstanceDevicesTest clears its calls after setup.
 */
package com.prilavel.sdk;

import com.prilavel.sdk.domain.models.AudioDeviceInfo;
import com.prilavel.sdk.interfaces.PrilaVelListener;
import com.vc.data.contacts.PeerConference;
import com.vc.data.enums.ConnectionEvents;
import com.vc.data.enums.PeerStatus;

import java.util.ArrayList;
import java.util.List;

/** A listener of every instance-API callback, recording each call as one line. */
class InstanceRecorder extends CallLog implements PrilaVelListener.UserStatusEventsCallback, PrilaVelListener.ConferenceEventsCallback,
        PrilaVelListener.LoginEventsCallback, PrilaVelListener.ServerStatusEventsCallback,
        PrilaVelListener.ChatEventsCallback, PrilaVelListener.AudioDeviceCallback, PrilaVelListener.LayoutCallback {

    @Override public void onUserStatusUpdate(String contactId, PeerStatus status) { record("onUserStatusUpdate", contactId, status); }
    @Override public void onContactListUpdate() { record("onContactListUpdate"); }
    @Override public void onConferenceStart() { record("onConferenceStart"); }
    @Override public void onConferenceEnd() { record("onConferenceEnd"); }
    @Override public void onAccept(String id, String displayName) { record("onAccept", id, displayName); }
    @Override public void onReject(String id, String displayName) { record("onReject", id, displayName); }
    @Override public void onRecordRequest(String id, String displayName) { record("onRecordRequest", id, displayName); }
    @Override public void onRejectTimeout(String id, String displayName) { record("onRejectTimeout", id, displayName); }
    @Override public void onInvite(String id, String displayName) { record("onInvite", id, displayName); }
    @Override public void onLogin(boolean result, String id) { record("onLogin", result, id); }
    @Override public void onLogout() { record("onLogout"); }
    /**
     * The error code is recorded as given, next to the connection event.
     */
    @Override public void onStateChanged(ConnectionEvents connectionEvents, int error) { record("onStateChanged", connectionEvents, error); }
    @Override public void onServerStatus(boolean result, String server, int port) { record("onServerStatus", result, server, port); }
    @Override public void onChatMessageReceived(String owner, String fullName, String message, String chat) { record("onChatMessageReceived", owner, fullName, message, chat); }
    @Override public void onAudioPairChanged(AudioDeviceInfo audioDevice) { record("onAudioPairChanged", audioDevice); }
    /**
     * The list goes in as its own toString, which is why InstanceDevicesTest can compare the line
     * against the string of the current device list.
     */
    @Override public void onAudioDeviceListChanged(List<AudioDeviceInfo> list) { record("onAudioDeviceListChanged", list); }
    @Override public void onLayoutApplied(int pageNumber) { record("onLayoutApplied", pageNumber); }
    /**
     * The peers are recorded the same way, which InstanceUiTest sees as "[bob@localhost]".
     */
    @Override public void onCalculateCustomLayouts(ArrayList<PeerConference> peers) { record("onCalculateCustomLayouts", peers); }
}
