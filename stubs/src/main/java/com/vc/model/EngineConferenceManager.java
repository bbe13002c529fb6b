/* Stand-in for the maker's closed engine (com.vc.*): the engine's call state: state, interlocutor, call screens' flags. */
package com.vc.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;

import com.vc.data.conference.ParticipantsStorage;
import com.vc.data.contacts.MyProfile;
import com.vc.data.contacts.PeerConference;
import com.vc.data.enums.CallState;
import com.vc.data.enums.ChatState;
import com.vc.data.enums.RejectCause;
import com.vc.data.enums.UserGridType;
import com.vc.data.gui.GridLayoutParams;
import com.vc.events.EventConferenceFinish;
import com.vc.events.EventConferenceStateChanged;
import com.vc.events.EventHangUp;
import com.vc.interfaces.AppGuiCompatibilityHelper;
import com.vc.interfaces.IConferenceManager;
import com.vc.jnilib.FSM;
import com.vc.server.StandInServer;
import com.vc.utils.LibUtils;

public final class EngineConferenceManager implements IConferenceManager {
    private static final String CONFERENCE_PREFIX = "\\c\\";

    private volatile CallState callState = CallState.IDLE;
    private volatile String interlocutorId = "";
    private volatile String interlocutorName = "";
    private volatile boolean groupCall;
    private volatile boolean rejectedByTimeout;
    private volatile long conferenceStartedAt;

    private volatile boolean prepareDevicesOnce = true;
    private volatile boolean listeningPhoneState;
    private volatile ChatState chatState = ChatState.IDLE;
    private volatile boolean showAddUserList;
    private volatile boolean showUserGrid;
    private volatile boolean minimizeUserGridAvailable = true;
    private volatile UserGridType showUserGridType = UserGridType.getType(true, false, false);
    private volatile GridLayoutParams userGridParams;
    private volatile boolean ownerOnPodium;
    private volatile Rect rect;

    EngineConferenceManager() {
    }

    // ---- the engine's own call controls ----

    /**
     * Calls a peer, or joins a conference for an id starting with "\c\". Needs a login and no
     * call up; opens the app's call screen.
     */
    public boolean placeCall(String id) {
        return placeCall(id, null);
    }

    private boolean placeCall(String id, String pincode) {
        if (id == null || id.trim().isEmpty()) return false;
        if (!FSM.isLoggedIn(FSM.GetRealState()) || !isIdle()) return false;
        id = id.trim();
        groupCall = id.startsWith(CONFERENCE_PREFIX);
        // a bare peer id is one on my server
        if (!groupCall && id.indexOf('@') < 0) {
            id += "@" + VCEngine.getManagers().getAppLogic().getConnectionChangesHandler().getHost();
        }
        interlocutorId = id;
        interlocutorName = LibUtils.getInstance().getDisplayName(id);
        rejectedByTimeout = false;
        FSM.SetConferenceId(groupCall ? id : "");
        change(CallState.PLACE_CALL);
        openCallScreen();
        StandInServer.get().placeCall(id, pincode);
        return true;
    }

    /** Joins a conference as a guest under the given name; no login needed. */
    public void joinAsGuest(String confId, String name) {
        if (!FSM.isConnected(FSM.GetRealState()) || !isIdle()) return;
        interlocutorId = confId;
        interlocutorName = confId;
        groupCall = true;
        rejectedByTimeout = false;
        FSM.SetConferenceId(confId);
        change(CallState.PLACE_CALL);
        openCallScreen();
        StandInServer.get().joinAsGuest(confId, name);
    }

    /** A peer calls me: the call screen opens on the incoming call. */
    public void incomingCall(String peerId) {
        interlocutorId = peerId;
        interlocutorName = LibUtils.getInstance().getDisplayName(peerId);
        groupCall = false;
        rejectedByTimeout = false;
        change(CallState.RECEIVE_CALL);
        openCallScreen();
    }

    /** The call is up: the peer accepted it, or the conference let me in. */
    public void connected() {
        if (isIdle()) return;
        if (!groupCall) ParticipantsStorage.INSTANCE.add(new PeerConference(interlocutorId));
        change(CallState.CONFERENCE);
    }

    /** The call I placed is refused: the app shows why, then the call is over. */
    public void rejected(RejectCause cause) {
        if (isIdle()) return;
        rejectedByTimeout = cause == RejectCause.REJECTED_BY_TIMEOUT;
        de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventCallRejected());
        AppGuiCompatibilityHelper gui = VCEngine.appInfo().getGuiHelper();
        if (gui != null) {
            gui.showCallRejected(VCEngine.appInfo().getAppCtx(), interlocutorId, interlocutorName, cause.ToInt(), true);
        }
        ended();
    }

    /** Back to idle without a hang-up: the call never started. */
    public void ended() {
        if (isIdle()) return;
        change(CallState.IDLE);
        FSM.SetConferenceId("");
    }

    private static void openCallScreen() {
        Context context = VCEngine.appInfo().getAppCtx();
        Class<?> screen = VCEngine.appInfo().getActivity(ActivitySwitcher.ActivityType.CALL);
        if (context == null || screen == null) return;
        context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Sets the state, moves the FSM along and posts EventConferenceStateChanged. */
    private void change(CallState newState) {
        callState = newState;
        FSM.State fsm = FSM.GetRealState();
        // a guest is connected without a login, and goes back to that after the call
        if (newState == CallState.CONFERENCE) {
            conferenceStartedAt = SystemClock.elapsedRealtime();
            if (FSM.isConnected(fsm)) FSM.SetState(FSM.State.conference);
        } else if (newState == CallState.IDLE) {
            if (fsm == FSM.State.call || fsm == FSM.State.conference) {
                FSM.SetState(MyProfile.getMyId().isEmpty() ? FSM.State.login : FSM.State.normal);
            }
        } else if (FSM.isConnected(fsm)) {
            FSM.SetState(FSM.State.call);
        }
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventConferenceStateChanged());
        de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventConferenceStateChanged());
    }

    // ---- IConferenceManager ----

    @Override
    public CallState getCallState() {
        return callState;
    }

    @Override
    public void setCallState(CallState callState) {
        change(callState);
    }

    @Override
    public boolean isIdle() {
        return callState == CallState.IDLE;
    }

    @Override
    public boolean isConference() {
        return callState == CallState.CONFERENCE;
    }

    @Override
    public boolean isGroupCall() {
        return groupCall;
    }

    @Override
    public boolean isP2PCall() {
        return !groupCall;
    }

    @Override
    public void forceSetIsP2P(boolean isP2P) {
        groupCall = !isP2P;
    }

    @Override
    public boolean isReceiveFakeCall() {
        return callState == CallState.RECEIVE_CALL_FAKE;
    }

    @Override
    public boolean isPlaceFakeCall() {
        // the engine places no fake calls
        return false;
    }

    @Override
    public boolean isRejectedByTimeout() {
        return rejectedByTimeout;
    }

    @Override
    public String getInterlocutorId() {
        return interlocutorId;
    }

    @Override
    public String getInterlocutorName() {
        return interlocutorName;
    }

    @Override
    public boolean acceptCall() {
        return VCEngine.getManagers().getAppLogic().getJniManager().InviteAccept();
    }

    /**
     * Ends the call: back to IDLE, participants cleared, EventHangUp posted (and
     * EventConferenceFinish when a conference was running). forAll ends a conference for
     * everyone when I own it.
     */
    @Override
    public void finishCall(boolean forAll, boolean fromStack) {
        if (isIdle()) return;
        boolean wasConference = callState == CallState.CONFERENCE;
        long duration = wasConference ? SystemClock.elapsedRealtime() - conferenceStartedAt : 0;
        StandInServer.get().cancelCall();
        change(CallState.IDLE);
        FSM.SetConferenceId("");
        ParticipantsStorage.INSTANCE.clear();
        VCEngine.getManagers().getData().getNotificationsStorage().stopAppStateNotify();
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventHangUp());
        de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventHangUp());
        if (wasConference) {
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventConferenceFinish());
            de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventConferenceFinish(duration));
        }
    }

    /** Joins the conference again, now with its PIN. */
    @Override
    public void joinByConferenceId(String confId, String pincode) {
        if (confId == null || confId.isEmpty()) return;
        String id = confId.startsWith(CONFERENCE_PREFIX) ? confId : CONFERENCE_PREFIX + confId;
        placeCall(id, pincode);
    }

    @Override
    public boolean getPrepareDevicesOnce() {
        return prepareDevicesOnce;
    }

    @Override
    public void prepareDevicesOnce(boolean prepare) {
        prepareDevicesOnce = prepare;
    }

    @Override
    public void cancelDelayedCallRunnable() {
        // the engine schedules no delayed call work
    }

    @Override
    public void listenerPhoneState(Context context, boolean listen) {
        listeningPhoneState = listen;
    }

    @Override
    public ChatState getChatState() {
        return chatState;
    }

    @Override
    public void switchChatShowing(ChatState chatState) {
        this.chatState = chatState;
    }

    @Override
    public boolean isShowAddUserList() {
        return showAddUserList;
    }

    @Override
    public void setShowAddUserList(boolean show) {
        showAddUserList = show;
    }

    @Override
    public boolean isShowUserGrid() {
        return showUserGrid;
    }

    @Override
    public void setShowUserGridState(boolean show) {
        showUserGrid = show;
    }

    @Override
    public boolean isMinimizeUserGridAvailable() {
        return minimizeUserGridAvailable;
    }

    @Override
    public void setMinimizeUserGridAvailable(boolean available) {
        minimizeUserGridAvailable = available;
    }

    @Override
    public UserGridType getShowUserGridType() {
        return showUserGridType;
    }

    @Override
    public void setShowUserGridType(UserGridType type) {
        if (type != null) showUserGridType = type;
    }

    @Override
    public void setUserGridParams(GridLayoutParams params) {
        userGridParams = params;
    }

    @Override
    public void setConferenceOwnerPodiumState(boolean onPodium) {
        ownerOnPodium = onPodium;
    }

    @Override
    public Rect getRect() {
        return rect;
    }
}
