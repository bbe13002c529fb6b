/*
 * Keeps registries of SDK listener objects, sorted by the callback interfaces they implement, and
 * fans engine events out to them. attach puts an object into every list whose interface it
 * implements, then pushes default self-view and camera-view sizes derived from the screen metrics
 * to the video-options listeners. Most event methods first check that the SDK is started, then
 * pass a lambda to a per-list helper that walks the list in registration order and skips nulls.
 * Peer events resolve a display name first, and one boolean keeps repeated logouts from being
 * reported until the next login.
 */
package com.prilavel.sdk.logic;

import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;

import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.domain.models.AudioDeviceInfo;
import com.prilavel.sdk.data.SelfViewInfo;
import com.prilavel.sdk.data.VideoViewInfo;
import com.prilavel.sdk.utils.interfaces.Func;
import com.prilavel.sdk.interfaces.PrilaVelListener;
import com.vc.data.contacts.PeerConference;
import com.vc.data.enums.ConnectionEvents;
import com.vc.data.enums.PeerStatus;
import com.vc.jnilib.data.GfxLayout;
import com.vc.model.VCEngine;
import com.vc.utils.LibUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener lists are static, so registrations belong to the class rather than to the
 * singleton; only isLogoutMade is held per instance.
 */
public class ListenersManager {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static ListenersManager manager;
    /**
     * ArrayList allows duplicates, so attach relies on contains (equals-based) to keep each list
     * to one entry per listener.
     */
    private static final List<PrilaVelListener.ConferenceEventsCallback> callPrilaVelCallbacks = new ArrayList<>();
    private static final List<PrilaVelListener.UserStatusEventsCallback> userPrilaVelCallbacks = new ArrayList<>();
    private static final List<PrilaVelListener.ServerStatusEventsCallback> serverPrilaVelCallbacks = new ArrayList<>();
    private static final List<PrilaVelListener.LoginEventsCallback> loginPrilaVelCallbacks = new ArrayList<>();
    private static final List<PrilaVelListener.ChatEventsCallback> chatPrilaVelCallbacks = new ArrayList<>();
    private static final List<PrilaVelListener.ConferenceVideoOptionsCallback> conferenceVideoOptionsCallback = new ArrayList<>();
    private static final List<PrilaVelListener.AudioDeviceCallback> audioDeviceCallbacks = new ArrayList<>();
    private static final List<PrilaVelListener.LayoutCallback> layoutCallback = new ArrayList<>();
    /**
     * Set to true after a logout has been delivered and cleared by onLogin, so only the first
     * onLogout in a row reaches listeners.
     */
    private boolean isLogoutMade = false;

    public static ListenersManager getInstance() {
        if (manager == null) {
            manager = new ListenersManager();
        }
        return manager;
    }

    /**
     * Returns without registering anything while the SDK is not started, so a listener attached
     * too early must be attached again later. The checks are independent: an object implementing
     * both ConferenceEventsCallback and ChatEventsCallback is added to both lists in one call.
     */
    public void attach(@NonNull Object obj) {
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        // Skipping objects already present means a repeated attach does not make the listener
        // receive each event twice.
        if (obj instanceof PrilaVelListener.UserStatusEventsCallback && !userPrilaVelCallbacks.contains(obj)) {
            userPrilaVelCallbacks.add((PrilaVelListener.UserStatusEventsCallback) obj);
            Log.d(PrilaVelSDK.TAG, "addPrilavelListener: UserStatusEventsCallback");
        }
        if (obj instanceof PrilaVelListener.ConferenceEventsCallback && !callPrilaVelCallbacks.contains(obj)) {
            callPrilaVelCallbacks.add((PrilaVelListener.ConferenceEventsCallback) obj);
            Log.d(PrilaVelSDK.TAG, "addPrilavelListener: ConferenceEventsCallback");
        }
        if (obj instanceof PrilaVelListener.LoginEventsCallback && !loginPrilaVelCallbacks.contains(obj)) {
            loginPrilaVelCallbacks.add((PrilaVelListener.LoginEventsCallback) obj);
            Log.d(PrilaVelSDK.TAG, "addPrilavelListener: LoginEventsCallback");
        }
        if (obj instanceof PrilaVelListener.ServerStatusEventsCallback && !serverPrilaVelCallbacks.contains(obj)) {
            serverPrilaVelCallbacks.add((PrilaVelListener.ServerStatusEventsCallback) obj);
            Log.d(PrilaVelSDK.TAG, "addPrilavelListener: ServerStatusEventsCallback");
        }
        if (obj instanceof PrilaVelListener.ChatEventsCallback && !chatPrilaVelCallbacks.contains(obj)) {
            chatPrilaVelCallbacks.add((PrilaVelListener.ChatEventsCallback) obj);
            Log.d(PrilaVelSDK.TAG, "addPrilavelListener: ChatEventsCallback");
        }

        if (obj instanceof PrilaVelListener.ConferenceVideoOptionsCallback && !conferenceVideoOptionsCallback.contains(obj)) {
            conferenceVideoOptionsCallback.add((PrilaVelListener.ConferenceVideoOptionsCallback) obj);
            Log.d(PrilaVelSDK.TAG, "addPrilavelListener: ConferenceVideoOptionsCallback");
        }

        if (obj instanceof PrilaVelListener.AudioDeviceCallback && !audioDeviceCallbacks.contains(obj)) {
            audioDeviceCallbacks.add((PrilaVelListener.AudioDeviceCallback) obj);
            Log.d(PrilaVelSDK.TAG, "addPrilavelListener: AudioDeviceCallback");
        }

        if (obj instanceof PrilaVelListener.LayoutCallback && !layoutCallback.contains(obj)) {
            layoutCallback.add((PrilaVelListener.LayoutCallback) obj);
            Log.d(PrilaVelSDK.TAG, "addPrilavelListener: LayoutCallback");
        }

        // Runs on every attach that passes the start check, whatever the attached object
        // implements, so video-options listeners registered earlier receive the defaults again.
        sendDefaultOptionsSelfView();
        sendDefaultOptionsVideoView();
    }

    /**
     * Removes the object from every list whose interface it implements, also after the SDK has
     * stopped. Removing a listener that was never added changes nothing.
     */
    public void detach(@NonNull Object obj) {
        Log.d(PrilaVelSDK.TAG, "removePrilavelListener");

        if (obj instanceof PrilaVelListener.UserStatusEventsCallback) {
            // Because attach never stores duplicates, one remove is enough to drop the listener
            // from this list.
            userPrilaVelCallbacks.remove(obj);
            Log.d(PrilaVelSDK.TAG, "removePrilavelListener: UserStatusEventsCallback");
        }
        if (obj instanceof PrilaVelListener.ConferenceEventsCallback) {
            callPrilaVelCallbacks.remove(obj);
            Log.d(PrilaVelSDK.TAG, "removePrilavelListener: ConferenceEventsCallback");
        }
        if (obj instanceof PrilaVelListener.LoginEventsCallback) {
            loginPrilaVelCallbacks.remove(obj);
            Log.d(PrilaVelSDK.TAG, "removePrilavelListener: LoginEventsCallback");
        }
        if (obj instanceof PrilaVelListener.ServerStatusEventsCallback) {
            serverPrilaVelCallbacks.remove(obj);
            Log.d(PrilaVelSDK.TAG, "removePrilavelListener: ServerStatusEventsCallback");
        }
        if (obj instanceof PrilaVelListener.ChatEventsCallback) {
            chatPrilaVelCallbacks.remove(obj);
            Log.d(PrilaVelSDK.TAG, "removePrilavelListener: ChatEventsCallback");
        }

        if (obj instanceof PrilaVelListener.ConferenceVideoOptionsCallback) {
            conferenceVideoOptionsCallback.remove(obj);
            Log.d(PrilaVelSDK.TAG, "removePrilavelListener: ConferenceVideoOptionsCallback");
        }


        if (obj instanceof PrilaVelListener.AudioDeviceCallback) {
            audioDeviceCallbacks.remove(obj);
            Log.d(PrilaVelSDK.TAG, "removePrilavelListener: AudioDeviceCallback");
        }

        if (obj instanceof PrilaVelListener.LayoutCallback) {
            layoutCallback.remove(obj);
            Log.d(PrilaVelSDK.TAG, "removePrilavelListener: LayoutCallback");
        }
    }

    /**
     * The raw int is mapped to a PeerStatus before delivery. Unlike most event methods, neither
     * this nor updateContactList checks whether the SDK is started, so listeners still in the
     * lists are notified after a stop.
     */
    public void updateUserStatus(String contactID, int status) {
        applyFunctionForUserStatus(it -> it.onUserStatusUpdate(contactID, PeerStatus.getType(status)));
    }

    public void updateContactList() {
        applyFunctionForUserStatus(PrilaVelListener.UserStatusEventsCallback::onContactListUpdate);
    }

    public void startConference() {
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        applyFunctionForCall(PrilaVelListener.ConferenceEventsCallback::onConferenceStart);
        Log.d(PrilaVelSDK.TAG, "onConferenceStart");
    }

    public void endConference() {
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        applyFunctionForCall(PrilaVelListener.ConferenceEventsCallback::onConferenceEnd);
        Log.d(PrilaVelSDK.TAG, "onConferenceEnd");
    }


    /**
     * The display name is resolved once before the loop, so every conference listener receives the
     * same stripped name for this peer id.
     */
    public void onAccept(String id) {
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        String displayName = obtainDisplayName(id);
        applyFunctionForCall(it -> it.onAccept(id, displayName));
        Log.d(PrilaVelSDK.TAG, String.format("onAccept: %s, %s", id, displayName));
    }

    /**
     * Same pattern as onAccept: gate on the started state, resolve the display name, notify the
     * conference listeners, then log.
     */
    public void reject(String id) {
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        String displayName = obtainDisplayName(id);
        applyFunctionForCall(it -> it.onReject(id, displayName));
        Log.d(PrilaVelSDK.TAG, String.format("onReject: %s, %s", id, displayName));
    }

    public void recordRequest(String id) {
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        String displayName = obtainDisplayName(id);
        applyFunctionForCall(it -> it.onRecordRequest(id, displayName));
        Log.d(PrilaVelSDK.TAG, String.format("onRecordRequest: %s, %s", id, displayName));
    }

    /**
     * Shares the same onReject path shape but calls onRejectTimeout, letting listeners tell a
     * timed-out invitation from an explicit refusal.
     */
    public void rejectByTimeout(String id) {
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        String displayName = obtainDisplayName(id);
        applyFunctionForCall(it -> it.onRejectTimeout(id, displayName));
        Log.d(PrilaVelSDK.TAG, String.format("onRejectTimeout: %s, %s", id, displayName));
    }

    public void onInvite(String id) {
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        String displayName = obtainDisplayName(id);
        applyFunctionForCall(it -> it.onInvite(id, displayName));
        Log.d(PrilaVelSDK.TAG, String.format("onInvite: %s, %s", id, displayName));
    }

    /**
     * The device object is handed to listeners as received; the log line calls toString on it
     * after delivery.
     */
    public void onAudioPairChanged(AudioDeviceInfo audioDevice) {
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        applyFunctionForAudioDevice(it -> it.onAudioPairChanged(audioDevice));
        Log.d(PrilaVelSDK.TAG, String.format("onAudioPairChanged: %s", audioDevice.toString()));
    }

    public void onAudioDeviceListChanged(List<AudioDeviceInfo> list) {
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        applyFunctionForAudioDevice(it -> it.onAudioDeviceListChanged(list));
        Log.d(PrilaVelSDK.TAG, "onAudioDeviceListChanged");
    }

    /**
     * Clears the logout guard whether result is true or false, so even a failed login lets the
     * next onLogout through.
     */
    public void onLogin(boolean result, String id) {
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        applyFunctionForLogin(it -> it.onLogin(result, id));
        isLogoutMade = false;
        Log.d(PrilaVelSDK.TAG, String.format("onLogin: %b, %s", result, id));
    }

    public void onLogout() {
        // The guard is checked before the started check, so a repeated logout is dropped even
        // while the SDK is stopped.
        if (isLogoutMade) return;
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        applyFunctionForLogin(PrilaVelListener.LoginEventsCallback::onLogout);
        // Set only after the listeners were called, and only when the SDK was started; a logout
        // ignored because the SDK was stopped leaves the guard false.
        isLogoutMade = true;
        Log.d(PrilaVelSDK.TAG, "onLogout");
    }

    /**
     * Forwards the connection event together with its error code unchanged; the error is not
     * logged here, only the event name.
     */
    public void serverStateChanged(ConnectionEvents connectionEvents, int error) {
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        applyFunctionForServerStatus(it -> it.onStateChanged(connectionEvents, error));
        Log.d(PrilaVelSDK.TAG, "onStateChanged");
    }

    public void onServerStatus(boolean result, String server, int port) {
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        applyFunctionForServerStatus(it -> it.onServerStatus(result, server, port));
        Log.d(PrilaVelSDK.TAG, String.format("onServerStatus: %b, %s, %d", result, server, port));
    }

    /**
     * The log line records owner, name and chat but leaves out the message text itself.
     */
    public void onChatMessageReceived(String owner, String fullName, String message, String chat) {
        if (!PrilaVelSDK.getInstance().isStarted()) {
            return;
        }
        applyFunctionForChat(it -> it.onChatMessageReceived(owner, fullName, message, chat));
        Log.d(PrilaVelSDK.TAG, String.format("onChatMessageReceived: %s, %s, %s", owner, fullName, chat));
    }

    /**
     * Only the page number of the applied layout is passed on; no started check is made for layout
     * events.
     */
    public void onLayoutApplied(GfxLayout layout) {
        applyFunctionForLayout(it -> it.onLayoutApplied(layout.GetPageNumber()));
    }

    /**
     * The peer list is passed to each layout listener as the same object, not a copy.
     */
    public void onCalculateCustomLayouts(ArrayList<PeerConference> peers) {
        applyFunctionForLayout(it -> it.onCalculateCustomLayouts(peers));
    }

    /**
     * Sizes are computed against portrait orientation whatever the current rotation: width from
     * the short side, height from the long side. For 1080x2400 pixels: width 270, height 600,
     * topLandscape 2400-600=1800, leftLandscape 1080-270=810, i.e. the offsets that put a 270x600
     * box against the far corner of the long and short sides.
     */
    private void sendDefaultOptionsSelfView() {
        DisplayMetrics metrics = VCEngine.appInfo().getAppCtx().getResources().getDisplayMetrics();

        // The int cast truncates, so odd sizes round down; 1081*0.25=270.25 gives 270.
        int widthSelfView = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.25);
        int heightSelfView = (int) (Math.max(metrics.widthPixels, metrics.heightPixels) * 0.25);

        // Computed from the truncated box sizes, so the offset plus the box size equals the full
        // screen side exactly.
        float topLandscape = Math.max(metrics.widthPixels, metrics.heightPixels) - heightSelfView;
        float leftLandscape = Math.min(metrics.widthPixels, metrics.heightPixels) - widthSelfView;

        // The other two position arguments are passed as 0.
        SelfViewInfo selfViewInfo = new SelfViewInfo(widthSelfView, heightSelfView, 0, topLandscape, 0, leftLandscape);
        applyConferenceVideoOptionsCallback(it -> it.onSelfViewOption(selfViewInfo));

        Log.d(PrilaVelSDK.TAG, "selfViewInfo: " + selfViewInfo + " width === " + widthSelfView + " ||| h ==== " + heightSelfView);
    }

    /**
     * The camera view fills the whole screen in portrait orientation: metrics of 2400x1080 and of
     * 1080x2400 both yield width 1080 and height 2400, with all four offsets set to 0.
     */
    private void sendDefaultOptionsVideoView() {
        DisplayMetrics metrics = VCEngine.appInfo().getAppCtx().getResources().getDisplayMetrics();

        int widthVideoView = Math.min(metrics.widthPixels, metrics.heightPixels);
        int heightVideoView = Math.max(metrics.widthPixels, metrics.heightPixels);

        VideoViewInfo videoViewInfo = new VideoViewInfo(widthVideoView, heightVideoView, 0, 0, 0, 0);
        applyConferenceVideoOptionsCallback(it -> it.onVgCameraOption(videoViewInfo));

        Log.d(PrilaVelSDK.TAG, "selfViewInfo: " + videoViewInfo);
    }

    /**
     * Every helper below follows this shape: iterate the live list in attach order on the calling
     * thread and apply the function to each non-null entry. An empty list means the event is
     * simply dropped.
     */
    private void applyConferenceVideoOptionsCallback(Func<PrilaVelListener.ConferenceVideoOptionsCallback> func) {
        for (PrilaVelListener.ConferenceVideoOptionsCallback callback : conferenceVideoOptionsCallback) {
            if (null == callback) {
                continue;
            }
            func.apply(callback);
        }
    }

    /**
     * Delivers user status and contact-list events to the UserStatusEventsCallback list.
     */
    private void applyFunctionForUserStatus(Func<PrilaVelListener.UserStatusEventsCallback> func) {
        for (PrilaVelListener.UserStatusEventsCallback callback : userPrilaVelCallbacks) {
            if (null == callback) {
                continue;
            }
            func.apply(callback);
        }
    }

    /**
     * Delivers login and logout events; the logout guard is handled by the callers, not here.
     */
    private void applyFunctionForLogin(Func<PrilaVelListener.LoginEventsCallback> func) {
        for (PrilaVelListener.LoginEventsCallback callback : loginPrilaVelCallbacks) {
            if (null == callback) {
                continue;
            }
            func.apply(callback);
        }
    }

    /**
     * Delivers connection-state and server-status events to the ServerStatusEventsCallback list.
     */
    private void applyFunctionForServerStatus(Func<PrilaVelListener.ServerStatusEventsCallback> func) {
        for (PrilaVelListener.ServerStatusEventsCallback callback : serverPrilaVelCallbacks) {
            if (null == callback) {
                continue;
            }
            func.apply(callback);
        }
    }

    /**
     * Delivers incoming chat messages to the ChatEventsCallback list.
     */
    private void applyFunctionForChat(Func<PrilaVelListener.ChatEventsCallback> func) {
        for (PrilaVelListener.ChatEventsCallback callback : chatPrilaVelCallbacks) {
            if (null == callback) {
                continue;
            }
            func.apply(callback);
        }
    }

    /**
     * Delivers every conference event: start, end, accept, reject, timeout, invite and record
     * request.
     */
    private void applyFunctionForCall(Func<PrilaVelListener.ConferenceEventsCallback> func) {
        for (PrilaVelListener.ConferenceEventsCallback callback : callPrilaVelCallbacks) {
            if (null == callback) {
                continue;
            }
            func.apply(callback);
        }
    }

    /**
     * Delivers audio route and device-list changes to the AudioDeviceCallback list.
     */
    private void applyFunctionForAudioDevice(Func<PrilaVelListener.AudioDeviceCallback> func) {
        for (PrilaVelListener.AudioDeviceCallback callback : audioDeviceCallbacks) {
            if (null == callback) {
                continue;
            }
            func.apply(callback);
        }
    }

    /**
     * Delivers layout page changes and custom-layout requests to the LayoutCallback list.
     */
    private void applyFunctionForLayout(Func<PrilaVelListener.LayoutCallback> func) {
        for (PrilaVelListener.LayoutCallback callback : layoutCallback) {
            if (null == callback) {
                continue;
            }
            func.apply(callback);
        }
    }

    /**
     * Cuts the name at its last '@': "user@host" becomes "user" and "a@b@c" becomes "a@b". A name
     * with no '@' (index -1) or starting with '@' (index 0) is returned whole, so the result is
     * never empty because of the cut.
     */
    private String obtainDisplayName(String id) {
        String result = LibUtils.getInstance().getDisplayName(id);
        int inx = result.lastIndexOf("@");
        if (inx > 0) {
            result = result.substring(0, result.lastIndexOf("@"));
        }
        return result;
    }

    /**
     * Lets other SDK code read whether the last delivered login event was a logout.
     */
    public boolean isLogoutMade() {
        return isLogoutMade;
    }

    /**
     * Lets callers set the guard directly, either re-arming onLogout without a login or
     * suppressing it ahead of time.
     */
    public void setLogoutMade(boolean logoutMade) {
        isLogoutMade = logoutMade;
    }
}
