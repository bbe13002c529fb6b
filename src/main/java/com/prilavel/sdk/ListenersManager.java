/*
 * Fans conferencing-engine events out to listener objects that the host application registers,
 * keeping them in nine static lists, one per callback interface. attach adds an object to every
 * list whose interface it implements, then pushes default self-view and video-view sizes to the
 * video-options listeners. Each event method checks that PrilaVelSDK is started, except the
 * user-status and layout ones. It then walks the matching list through a Func helper that calls
 * the event on each non-null entry in registration order. The isLogoutMade flag pairs onLogin and
 * onLogout so that a logout is reported once per login.
 */
package com.prilavel.sdk;

import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;

import com.prilavel.sdk.PrilaVelListener.AudioDeviceCallback;
import com.prilavel.sdk.PrilaVelListener.ChatEventsCallback;
import com.prilavel.sdk.PrilaVelListener.ConferenceEventsCallback;
import com.prilavel.sdk.PrilaVelListener.ConferenceVideoOptionsCallback;
import com.prilavel.sdk.PrilaVelListener.LayoutCallback;
import com.prilavel.sdk.PrilaVelListener.LoginEventsCallback;
import com.prilavel.sdk.PrilaVelListener.ServerStatusEventsCallback;
import com.prilavel.sdk.PrilaVelListener.UserStatusEventsCallback;
import com.prilavel.sdk.PrilaVelListener.VideoDeviceCallback;
import com.prilavel.sdk.domain.models.AudioDeviceInfo;
import com.prilavel.sdk.domain.models.SelfViewInfo;
import com.prilavel.sdk.domain.models.VideoViewInfo;
import com.prilavel.sdk.utils.interfaces.Func;
import com.vc.data.enums.PresenceStatus;
import com.vc.jnilib.FSM;
import com.vc.jnilib.data.GfxLayout;
import com.vc.model.VCEngine;
import com.vc.utils.LibUtils;

import java.util.ArrayList;
import java.util.List;

public class ListenersManager {

    /**
     * Set on the first getInstance call and then reused.
     */
    private static ListenersManager manager;

    /**
     * The lists are static, so every ListenersManager instance shares them, while isLogoutMade
     * belongs to each instance. List order is the order in which listeners are called.
     */
    private static final List<ConferenceEventsCallback> callPrilaVelCallbacks = new ArrayList<>();
    private static final List<UserStatusEventsCallback> userPrilaVelCallbacks = new ArrayList<>();
    private static final List<ServerStatusEventsCallback> serverPrilaVelCallbacks = new ArrayList<>();
    private static final List<LoginEventsCallback> loginPrilaVelCallbacks = new ArrayList<>();
    private static final List<ChatEventsCallback> chatPrilaVelCallbacks = new ArrayList<>();
    private static final List<ConferenceVideoOptionsCallback> conferenceVideoOptionsCallback = new ArrayList<>();
    private static final List<AudioDeviceCallback> audioDeviceCallbacks = new ArrayList<>();
    private static final List<VideoDeviceCallback> videoDeviceCallbacks = new ArrayList<>();
    private static final List<LayoutCallback> layoutCallback = new ArrayList<>();

    /**
     * Set by onLogout and cleared by onLogin, so repeated onLogout calls reach listeners only once
     * until the next onLogin.
     */
    private boolean isLogoutMade = false;
    private final String TAG = "PrilaVelSDK";

    public static ListenersManager getInstance() {
        if (manager == null) {
            manager = new ListenersManager();
        }
        return manager;
    }

    /**
     * While the SDK is not started this returns at once: the listener is not stored and no default
     * view options are sent. A null argument fails every instanceof check, so nothing is added for
     * it.
     */
    public void attach(@NonNull Object listener) {
        if (!PrilaVelSDK.isStarted())
            return;
        // The checks are separate ifs, not else-if, so an object implementing several callback
        // interfaces is added to each matching list. contains uses equals, so an object already
        // present is not added twice.
        if (listener instanceof UserStatusEventsCallback && !userPrilaVelCallbacks.contains(listener)) {
            userPrilaVelCallbacks.add((UserStatusEventsCallback) listener);
            Log.d(TAG, "addPrilavelListener: UserStatusEventsCallback");
        }
        if (listener instanceof ConferenceEventsCallback && !callPrilaVelCallbacks.contains(listener)) {
            callPrilaVelCallbacks.add((ConferenceEventsCallback) listener);
            Log.d(TAG, "addPrilavelListener: ConferenceEventsCallback");
        }
        if (listener instanceof LoginEventsCallback && !loginPrilaVelCallbacks.contains(listener)) {
            loginPrilaVelCallbacks.add((LoginEventsCallback) listener);
            Log.d(TAG, "addPrilavelListener: LoginEventsCallback");
        }
        if (listener instanceof ServerStatusEventsCallback && !serverPrilaVelCallbacks.contains(listener)) {
            serverPrilaVelCallbacks.add((ServerStatusEventsCallback) listener);
            Log.d(TAG, "addPrilavelListener: ServerStatusEventsCallback");
        }
        if (listener instanceof ChatEventsCallback && !chatPrilaVelCallbacks.contains(listener)) {
            chatPrilaVelCallbacks.add((ChatEventsCallback) listener);
            Log.d(TAG, "addPrilavelListener: ChatEventsCallback");
        }
        if(listener instanceof ConferenceVideoOptionsCallback && !conferenceVideoOptionsCallback.contains(listener)){
            conferenceVideoOptionsCallback.add((ConferenceVideoOptionsCallback) listener);
            Log.d(TAG, "addPrilavelListener: ConferenceVideoOptionsCallback");
        }
        if(listener instanceof AudioDeviceCallback && !audioDeviceCallbacks.contains(listener)){
            audioDeviceCallbacks.add((AudioDeviceCallback)listener);
            Log.d(TAG, "addPrilavelListener: AudioDeviceCallback");
        }
        if(listener instanceof VideoDeviceCallback && !videoDeviceCallbacks.contains(listener)) {
            videoDeviceCallbacks.add((VideoDeviceCallback) listener);
            Log.d(TAG, "addPrilavelListener: VideoDeviceCallback");
        }
        if(listener instanceof LayoutCallback && !layoutCallback.contains(listener)){
            layoutCallback.add((LayoutCallback) listener);
            Log.d(TAG, "addPrilavelListener: LayoutCallback");
        }
        // Runs on every attach that passes the start check, even when the new object is not a
        // ConferenceVideoOptionsCallback or was already registered. For example, attaching a chat
        // listener re-sends both default layouts to every video-options listener already in the
        // list.
        sendDefaultOptionsSelfView();
        sendDefaultOptionsVideoView();
    }

    /**
     * Works also while the SDK is not started, so a listener removed then gets no events after the
     * SDK starts again.
     */
    public void detach(@NonNull Object listener) {
        // ArrayList.remove drops the first equal element, and attach never stores duplicates, so
        // one call clears the object from every list it was in. Detaching an object that was never
        // attached changes nothing, and the type logs still print.
        Log.d(TAG, "removePrilavelListener");
        if (listener instanceof UserStatusEventsCallback) {
            userPrilaVelCallbacks.remove(listener);
            Log.d(TAG, "removePrilavelListener: UserStatusEventsCallback");
        }
        if (listener instanceof ConferenceEventsCallback) {
            callPrilaVelCallbacks.remove(listener);
            Log.d(TAG, "removePrilavelListener: ConferenceEventsCallback");
        }
        if (listener instanceof LoginEventsCallback) {
            loginPrilaVelCallbacks.remove(listener);
            Log.d(TAG, "removePrilavelListener: LoginEventsCallback");
        }
        if (listener instanceof ServerStatusEventsCallback) {
            serverPrilaVelCallbacks.remove(listener);
            Log.d(TAG, "removePrilavelListener: ServerStatusEventsCallback");
        }
        if (listener instanceof ChatEventsCallback) {
            chatPrilaVelCallbacks.remove(listener);
            Log.d(TAG, "removePrilavelListener: ChatEventsCallback");
        }
        if(listener instanceof ConferenceVideoOptionsCallback){
            conferenceVideoOptionsCallback.remove(listener);
            Log.d(TAG, "removePrilavelListener: ConferenceVideoOptionsCallback");
        }
        if(listener instanceof AudioDeviceCallback){
            audioDeviceCallbacks.remove(listener);
            Log.d(TAG, "removePrilavelListener: AudioDeviceCallback");
        }
        if(listener instanceof VideoDeviceCallback) {
            videoDeviceCallbacks.remove(listener);
            Log.d(TAG, "removePrilavelListener: VideoDeviceCallback");
        }
        if(listener instanceof LayoutCallback){
            layoutCallback.remove(listener);
            Log.d(TAG, "removePrilavelListener: LayoutCallback");
        }
    }

    /**
     * Callback related to user status events (online, offline, away, on the phone...)
     */
    public void updateUserStatus(String peerId, PresenceStatus status) {
        // Unlike most dispatch methods, the user status and layout events are delivered without
        // checking PrilaVelSDK.isStarted().
        applyFunctionForUserStatus(userStatusEventsCallback ->
                userStatusEventsCallback.onUserStatusUpdate(peerId, status));
    }

    /**
     * Like updateUserStatus, this reaches listeners even while the SDK is not started.
     */
    public void updateContactList() {
        applyFunctionForUserStatus(UserStatusEventsCallback::onContactListUpdate);
    }

    /**
     * Callbacks related to the start/end of conference
     */

    public void startConference() {
        // Events that arrive before the SDK starts are dropped here, not queued, so listeners
        // never see them later.
        if (!PrilaVelSDK.isStarted())
            return;
        applyFunctionForCall(ConferenceEventsCallback::onConferenceStart);
        Log.d(TAG, "onConferenceStart");
    }

    public void endConference() {
        if (!PrilaVelSDK.isStarted())
            return;
        applyFunctionForCall(ConferenceEventsCallback::onConferenceEnd);
        Log.d(TAG, "onConferenceEnd");
    }

    /**
     * Callback reflecting events that are received by the user from conference attendants
     */

    public void onAccept(String userId, String displayName) {
        // The display name comes from the caller here and in reject. recordRequest,
        // rejectByTimeout and onInvite look it up with obtainDisplayName instead.
        if (!PrilaVelSDK.isStarted())
            return;
        applyFunctionForCall(conferenceEventsCallback ->
                conferenceEventsCallback.onAccept(userId, displayName));
        Log.d(TAG, String.format("onAccept: %s, %s", userId, displayName));
    }

    public void reject(String userId, String displayName) {
        if (!PrilaVelSDK.isStarted())
            return;

        applyFunctionForCall(conferenceEventsCallback ->
                conferenceEventsCallback.onReject(userId, displayName));
        Log.d(TAG, String.format("onReject: %s, %s", userId, displayName));
    }

    public void recordRequest(String userId) {
        if (!PrilaVelSDK.isStarted())
            return;
        // The display name is resolved once, before dispatch, so every listener gets the same
        // string, and the log line shows it too.
        String displayName = obtainDisplayName(userId);
        applyFunctionForCall(conferenceEventsCallback ->
                conferenceEventsCallback.onRecordRequest(userId, displayName));
        Log.d(TAG, String.format("onRecordRequest: %s, %s", userId, displayName));
    }

    public void rejectByTimeout(String userId) {
        if (!PrilaVelSDK.isStarted())
            return;
        String displayName = obtainDisplayName(userId);
        applyFunctionForCall(conferenceEventsCallback ->
                conferenceEventsCallback.onRejectTimeout(userId, displayName));
        Log.d(TAG, String.format("onRejectTimeout: %s, %s", userId, displayName));
    }

    public void onInvite(String userId) {
        if (!PrilaVelSDK.isStarted())
            return;
        String displayName = obtainDisplayName(userId);
        applyFunctionForCall(conferenceEventsCallback ->
                conferenceEventsCallback.onInvite(userId, displayName));
        Log.d(TAG, String.format("onInvite: %s, %s", userId, displayName));
    }

    /**
     * Callback reflecting the need for the user to provide the password for the conference he just tried to enter.
     *
     * @param confId - Identifier of the conference
     */
    public void onConferencePasswordRequired(String confId) {
        // No log line is written for the password events, unlike the other conference events.
        if (!PrilaVelSDK.isStarted())
            return;
        applyFunctionForCall(conferenceEventsCallback ->
                conferenceEventsCallback.onConferencePasswordRequired(confId));
    }

    /**
     * Callback reflecting that a wrong password was given for the conference
     *
     * @param confId - Identifier of the conference
     */
    public void onConferenceWrongPassword(String confId) {
        if (!PrilaVelSDK.isStarted())
            return;
        applyFunctionForCall(conferenceEventsCallback ->
                conferenceEventsCallback.onConferenceWrongPassword(confId));
    }

    /**
     * Callback reflecting the action of the audio device connection or disconnection of the audio device like bluetooth
     *
     * @param muted  - The audio mute status
     * @param device - The changed audio device
     */
    public void onAudioDeviceChanged(boolean muted, AudioDeviceInfo device) {
        if (!PrilaVelSDK.isStarted())
            return;
        applyFunctionForAudioDevice(audioDeviceCallback ->
                audioDeviceCallback.onAudioDeviceChanged(muted, device));
        // The log reads device.getAudioDevicePair() only after every listener has been called.
        Log.d(TAG, "onAudioDeviceChanged pair " + device.getAudioDevicePair().toString());
    }

    /**
     * Callback reflecting the action of changing the audio device
     *
     * @param mutedPlayer   - Mute status for player
     * @param mutedRecorder - Mute status for recorder
     * @param device        - The updated audio device
     */
    public void onAudioDeviceUpdate(boolean mutedPlayer, boolean mutedRecorder, AudioDeviceInfo device) {
        if (!PrilaVelSDK.isStarted())
            return;
        applyFunctionForAudioDevice(audioDeviceCallback ->
                audioDeviceCallback.onAudioDeviceUpdate(mutedPlayer, mutedRecorder, device));
        Log.d(TAG, ("onAudioDeviceUpdate playerMute" + mutedPlayer) + " recorderMute " + mutedRecorder + " pair " + device.getAudioDevicePair().toString());
    }

    /**
     * Callback reflecting the current state of audio device.
     *
     * @param mutePlayer   - Mute status for player
     * @param muteRecorder - Mute status for recorder
     * @param current      - The active audio device
     * @param allComb      - All available audio devices
     */
    public void onAudioDeviceResponse(boolean mutePlayer, boolean muteRecorder, AudioDeviceInfo current, List<AudioDeviceInfo> allComb) {
        if (!PrilaVelSDK.isStarted())
            return;
        applyFunctionForAudioDevice(audioDeviceCallback ->
                audioDeviceCallback.onAudioDeviceResponse(mutePlayer, muteRecorder, current, allComb));
        // Only the active pair is logged; the full allComb list goes to listeners but not to the
        // log.
        Log.d(TAG, "onAudioDeviceResponse mutePlayer " + mutePlayer + " muteRecorder " + muteRecorder + " active pair " + current.getAudioDevicePair().toString());
    }


    public void onVideoDeviceUpdate(boolean videoEnabled) {
        if (!PrilaVelSDK.isStarted())
            return;
        applyFunctionForVideoDevice(videoDeviceCallback ->
                videoDeviceCallback.onVideoDeviceUpdate(videoEnabled));
        Log.d(TAG, "onVideoDeviceUpdate videoEnabled " + videoEnabled);
    }


    /**
     * Callback related to user log in/out events
     */

    public void onLogin(boolean successful, String peerId) {
        // The start check comes before the flag reset, so a login event received while the SDK is
        // stopped leaves isLogoutMade unchanged.
        if (!PrilaVelSDK.isStarted())
            return;
        applyFunctionForLogin(loginEventsCallback ->
                loginEventsCallback.onLogin(successful, peerId));
        // Cleared after listeners run and whatever successful is, so a failed login also allows
        // the next onLogout through.
        isLogoutMade = false;
        Log.d(TAG, String.format("onLogin: %b, %s", successful, peerId));
    }

    public void onLogout() {
        // isLogoutMade is checked first: after one delivered logout, later calls return here until
        // onLogin clears it. While the SDK is stopped the flag is not set, so a logout dropped
        // then does not block the next one.
        if (isLogoutMade || !PrilaVelSDK.isStarted())
            return;
        applyFunctionForLogin(LoginEventsCallback::onLogout);
        isLogoutMade = true;
        Log.d(TAG, "onLogout");
    }

    /**
     * @param state Current server status
     */

    public void serverStateChanged(FSM.State state) {
        if (!PrilaVelSDK.isStarted())
            return;
        applyFunctionForServerStatus(listener ->
                listener.onStateChanged(state));
        // The log records the state's ordinal, its position in FSM.State, not its name.
        Log.d(TAG, "onStateChanged " + state.ordinal());
    }

    /**
     * Callback regarding the status of connecting to the server
     */

    public void onServerStatus(boolean connected, String serverAddress, int port) {
        if (!PrilaVelSDK.isStarted())
            return;
        applyFunctionForServerStatus(listener ->
                listener.onServerStatus(connected, serverAddress, port));
        // Connection status, server address and port are logged exactly as listeners receive them.
        Log.d(TAG, String.format("onServerStatus: %b, %s, %d", connected, serverAddress, port));
    }

    /**
     * Callback regarding new chat message arrival
     */

    public void onChatMessageReceived(String peerId, String displayName, String msg, String to) {
        if (!PrilaVelSDK.isStarted())
            return;
        applyFunctionForChat(listener ->
                listener.onChatMessageReceived(peerId, displayName, msg, to));
        // The message text is passed to listeners but kept out of the log, which records only
        // sender, display name and recipient.
        Log.d(TAG, String.format("onChatMessageReceived: %s, %s, %s", peerId, displayName, to));
    }

    /**
     * Not gated on isStarted. Listeners receive only the page number taken from the GfxLayout, not
     * the layout object.
     */
    public void onLayoutApplied(GfxLayout gfxLayout) {
        applyFunctionForLayout(layoutCallback ->
                layoutCallback.onLayoutApplied(gfxLayout.GetPageNumber()));
    }

    /**
     * The peers list is passed as is to every layout listener, so each one sees any change another
     * listener makes to it.
     */
    public void onCalculateCustomLayouts(List<String> peers) {
        applyFunctionForLayout(layoutCallback ->
                layoutCallback.onCalculateCustomLayouts(peers));
    }

    /**
     * Sizes come from the short and long sides, not from width and height, so the result is the
     * same in either orientation. Example for 1080x1920: minSize 1080, wndWidth 270, wndHeight
     * 480, wndOffsetX 1920-480=1440, wndOffsetY 1080-270=810.
     */
    private void sendDefaultOptionsSelfView() {
        // Self view is a quarter of the screen's short and long sides, placed at the bottom left
        DisplayMetrics displayMetrics = VCEngine.appInfo().getAppCtx().getResources().getDisplayMetrics();
        int minSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // The int cast truncates, so an odd side such as 1079 gives 1079*0.25=269.75, stored as
        // 269.
        int wndWidth = (int) (minSize * 0.25);
        int wndHeight = (int) (Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) * 0.25);
        // The X offset pairs the long side with wndHeight and the Y offset pairs the short side
        // with wndWidth, so the window's far edges meet the screen's long and short edges.
        float wndOffsetX = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) - wndHeight;
        float wndOffsetY = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) - wndWidth;

        // Built once and the same object is handed to every listener, so a change made by one
        // listener is seen by the rest.
        SelfViewInfo selfViewInfo = new SelfViewInfo(wndWidth, wndHeight, 0, wndOffsetX, 0, wndOffsetY);

        applyConferenceVideoOptionsCallback(conferenceVideoOptionsCallback ->
                conferenceVideoOptionsCallback.onSelfViewOption(selfViewInfo));
        Log.d(TAG, "selfViewInfo: " + selfViewInfo + " width === " +wndWidth + " ||| h ==== " + wndHeight);
    }

    /**
     * Sent to video-options listeners on each successful attach, right after the self-view
     * options.
     */
    private void sendDefaultOptionsVideoView() {
        // Video view covers the whole screen
        DisplayMetrics displayMetrics = VCEngine.appInfo().getAppCtx().getResources().getDisplayMetrics();
        // Short side as width and long side as height, so a 1920x1080 landscape screen and a
        // 1080x1920 portrait screen both yield 1080x1920 with zero offsets.
        int wndWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int wndHeight = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int wndOffsetX = 0;
        int wndOffsetY = 0;
        VideoViewInfo videoViewInfo = new VideoViewInfo(wndWidth, wndHeight, 0, wndOffsetX, 0, wndOffsetY);

        applyConferenceVideoOptionsCallback(conferenceVideoOptionsCallback ->
                conferenceVideoOptionsCallback.onVgCameraOption(videoViewInfo));
        Log.d(TAG, "selfViewInfo: " + videoViewInfo );
    }


    /**
     * This helper and the eight below iterate the live static list with a for-each loop. A
     * listener that calls attach or detach during its callback changes that list mid-loop, and
     * ArrayList's iterator then throws ConcurrentModificationException. Callbacks must therefore
     * not register or unregister listeners while they run.
     */
    private void applyConferenceVideoOptionsCallback(Func<ConferenceVideoOptionsCallback> futureAction) {
        for (ConferenceVideoOptionsCallback listener : conferenceVideoOptionsCallback) {
            if (null == listener)
                continue;
            // A callback that throws stops the loop, so listeners later in the list do not get
            // that event.
            futureAction.apply(listener);
        }
    }

    private void applyFunctionForUserStatus(Func<UserStatusEventsCallback> futureAction) {
        for (UserStatusEventsCallback listener : userPrilaVelCallbacks) {
            if (null == listener)
                continue;
            futureAction.apply(listener);
        }
    }

    private void applyFunctionForLogin(Func<LoginEventsCallback> futureAction) {
        for (LoginEventsCallback listener : loginPrilaVelCallbacks) {
            if (null == listener)
                continue;
            futureAction.apply(listener);
        }
    }

    private void applyFunctionForServerStatus(Func<ServerStatusEventsCallback> futureAction) {
        for (ServerStatusEventsCallback listener : serverPrilaVelCallbacks) {
            if (null == listener)
                continue;
            futureAction.apply(listener);
        }
    }

    private void applyFunctionForChat(Func<ChatEventsCallback> futureAction) {
        for (ChatEventsCallback listener : chatPrilaVelCallbacks) {
            if (null == listener)
                continue;
            futureAction.apply(listener);
        }
    }

    private void applyFunctionForCall(Func<ConferenceEventsCallback> futureAction) {
        for (ConferenceEventsCallback listener : callPrilaVelCallbacks) {
            if (null == listener)
                continue;
            futureAction.apply(listener);
        }
    }

    private void applyFunctionForAudioDevice(Func<AudioDeviceCallback> futureAction) {
        for (AudioDeviceCallback listener : audioDeviceCallbacks) {
            if (null == listener)
                continue;
            futureAction.apply(listener);
        }
    }

    private void applyFunctionForVideoDevice(Func<VideoDeviceCallback> futureAction) {
        for (VideoDeviceCallback listener : videoDeviceCallbacks) {
            if (null == listener)
                continue;
            futureAction.apply(listener);
        }
    }

    private void applyFunctionForLayout(Func<LayoutCallback> futureAction) {
        for (LayoutCallback listener : layoutCallback) {
            if (null == listener)
                continue;
            futureAction.apply(listener);
        }
    }

    /**
     * Looks up the name the library holds for the peer and cuts it at the last '@'. For example
     * "user@host" becomes "user", while a name with no '@' is returned whole.
     */
    private String obtainDisplayName(String peerId) {
        String displayName = LibUtils.getInstance().getDisplayName(peerId);
        int indexAt = displayName.lastIndexOf("@");
        // indexAt must be above zero, so a name such as "@host", whose only '@' is first, is kept
        // whole instead of becoming empty. With no '@' the index is -1 and nothing is cut.
        if (indexAt > 0) {
            // The substring ends before the last '@', the same position as indexAt, so everything
            // from that '@' onward is dropped.
            displayName = displayName.substring(0, displayName.lastIndexOf("@"));
        }
        return displayName;
    }
}
