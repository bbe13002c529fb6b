/*
 * Connects the app-facing call API to the video-call engine in both directions. Outgoing requests
 * (call, join a conference, accept, hang up, answer recording requests, send a pincode) are passed
 * to VCEngine's managers and JNI manager. Engine events arrive through EventBus on the main thread
 * and become ListenersManager callbacks. Each handler then removes its event from the sticky
 * store. Events reach this object only after getInstance has created it, because the constructor
 * does the registration.
 */
package com.prilavel.sdk.data.call;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prilavel.sdk.ListenersManager;
import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.domain.call.IConferenceManager;
import com.prilavel.sdk.presentation.activities.CallCast;
import com.vc.data.enums.CallState;
import com.vc.events.EventAcceptReceived;
import com.vc.events.EventCallRejected;
import com.vc.events.EventConferencePasswordRequired;
import com.vc.events.EventConferenceStateChanged;
import com.vc.events.EventHangUp;
import com.vc.events.EventRecordRequestReceived;
import com.vc.events.EventRejectReceived;
import com.vc.gui.logic.actions.ContactActions;
import com.vc.jnilib.FSM;
import com.vc.jnilib.callbacks.VisicallHandler;
import com.vc.model.VCEngine;
import com.vc.utils.log.AppLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton that registers on the EventBus when created. Its event handlers forward to
 * ListenersManager whether or not the SDK is started; the public call methods do nothing unless it
 * is started.
 */
public class ConferenceManager extends IConferenceManager {
    private final String TAG = PrilaVelSDK.TAG;
    /**
     * joinConf prefixes bare conference ids with this string, for example "123" becomes "\c\123".
     */
    private final String CONFERENCE_PREFIX = "\\c\\";
    /**
     * Defaults to false. The accessors below store and return it, and no other code in this class
     * reads it.
     */
    private boolean isNeedCheckPermission = false;
    /**
     * Created lazily by getInstance. Its creation is what subscribes the class to engine events.
     */
    private static ConferenceManager INSTANCE = null;

    private ConferenceManager() {
        // Checked first because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public static ConferenceManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConferenceManager();
        }
        return INSTANCE;
    }

    @Override
    public boolean isNeedCheckPermission() {
        return isNeedCheckPermission;
    }

    @Override
    public void setNeedCheckPermission(boolean isNeedCheckPermission) {
        this.isNeedCheckPermission = isNeedCheckPermission;
    }

    @Override
    public boolean isInConference() {
        // Returns false while the SDK is stopped, even if the FSM is still in the conference
        // state.
        boolean isInConference = PrilaVelSDK.isStarted() && FSM.GetState() == FSM.State.conference;
        Log.d(TAG, "isInConference: " + isInConference);
        return isInConference;
    }

    @Override
    public boolean callTo(String userId) {
        boolean isSuccess = false;
        if (PrilaVelSDK.isStarted()) {
            Log.d(TAG, "callTo: " + userId);
            // Uses the application context from VCEngine rather than a caller's context. The
            // result only means the call request was handed to ContactActions, not that the peer
            // answered.
            ContactActions.makeCall(VCEngine.appInfo().getAppCtx(), userId, false, false);
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public void returnToCall(Context currentContext) {
        if (PrilaVelSDK.isStarted()) {
            Intent intent = new Intent(currentContext, CallCast.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing CallCast is brought back and the
            // activities above it are closed, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            currentContext.startActivity(intent);
        }
    }

    @Override
    public boolean joinConf(String confId) {
        boolean isSuccess = false;
        if (PrilaVelSDK.isStarted()) {
            Log.d(TAG, "joinConf: " + confId);
            // Uses contains, not startsWith, so an id holding the prefix anywhere is passed on
            // unchanged.
            if (!confId.contains(CONFERENCE_PREFIX)) {
                confId = CONFERENCE_PREFIX + confId;
            }
            // Joining goes through makeCallConfirm, while callTo uses makeCall. As with callTo,
            // true means the request was issued, not that the conference was entered.
            ContactActions.makeCallConfirm(VCEngine.appInfo().getAppCtx(), confId, false, false);
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public boolean acceptCall(boolean isAccept) {
        boolean isSuccess = false;
        if (PrilaVelSDK.isStarted()) {
            Log.d(TAG, "acceptCall: " + isAccept);
            if (isAccept) {
                // The result is whatever the JNI InviteAccept call returns.
                isSuccess = VCEngine.getManagers().getAppLogic().getJniManager().InviteAccept();
            } else {
                // Declining an incoming call is handled as a full hangup.
                isSuccess = hangup();
            }
        }
        return isSuccess;
    }


    @Override
    public boolean hangup() {
        boolean isSuccess = false;
        if (PrilaVelSDK.isStarted()) {
            Log.d(TAG, "hangup");
            // Finishes the call in the engine's conference manager first, then hangs up the stack
            // through JNI. The result comes only from HangupStack, so a failed finishCall is not
            // reflected in it.
            VCEngine.getManagers().getAppLogic().getConferenceManager().finishCall(true, true);
            isSuccess = VCEngine.getManagers().getAppLogic().getJniManager().HangupStack(true);
        }
        return isSuccess;
    }

    @Override
    public boolean hangup(boolean isStack) {
        boolean isSuccess = false;
        if (PrilaVelSDK.isStarted()) {
            Log.d(TAG, "hangup: " + isStack);
            // Passes isStack through with false as the second flag, where hangup() passes true. It
            // skips HangupStack, so it returns true whenever the SDK is started.
            VCEngine.getManagers().getAppLogic().getConferenceManager().finishCall(isStack, false);
            isSuccess = true;
        }
        return isSuccess;
    }


    @Override
    public void acceptRecord(boolean isAccept, String peerId) {
        if (PrilaVelSDK.isStarted()) {
            Log.d(TAG, String.format("acceptRecord: %b, %s", isAccept, peerId));
            if (isAccept) {
                // The peer id goes unchanged to the JNI accept or reject call. It should be the id
                // received in the recordRequest callback.
                VCEngine.getManagers().getAppLogic().getJniManager().AcceptRecordRequest(peerId);
            } else {
                VCEngine.getManagers().getAppLogic().getJniManager().RejectRecordRequest(peerId);
            }
        }
    }

    @Override
    public void sendPincode(String confId, String pincode) {
        // Unlike the other call methods, this runs whether or not the SDK is started.
        // PincodeComplete is always called, even with a null pincode.
        VisicallHandler.PincodeComplete(confId, pincode);
        Log.d(TAG, "sendPincode");
        // A null pincode skips the join, so only the completion notice above is sent.
        if (pincode != null)
            VCEngine.getManagers().getAppLogic().getConferenceManager().joinByConferenceId(
                    confId, pincode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventAcceptReceived event) {
        AppLogger.d(TAG, "EventAcceptReceived");
        // Reports the peer's real id and display name, both taken from the event's Info object.
        ListenersManager.getInstance().onAccept(event.Info.GetRealId(), event.Info.GetDisplayName());
        // Clears any sticky copy of the event so a later subscriber does not get the same accept
        // again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventRejectReceived event) {
        AppLogger.d(TAG, "EventRejectReceived");
        ListenersManager.getInstance().reject(event.PeerId, event.DisplayName);
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCallRejected event) {
        AppLogger.d(TAG, "EventCallRejected");
        // Only timeout rejections reach listeners; other rejections are just cleared. No callback
        // is made when the interlocutor id is empty.
        if (event.isRejectedByTimeout()) {
            // The peer id is read from the engine's current interlocutor, not from the event
            // itself.
            String peerId = VCEngine.getManagers().getAppLogic().getConferenceManager().getInterlocutorId();
            if (!peerId.isEmpty())
                ListenersManager.getInstance().rejectByTimeout(peerId);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventRecordRequestReceived event) {
        AppLogger.d(TAG, "EventRecordRequestReceived");
        ListenersManager.getInstance().recordRequest(event.getPeerId());
        EventBus.getDefault().removeStickyEvent(event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConferenceStateChanged event) {
        AppLogger.d(TAG, "EventConferenceStateChanged");

        // Written fully qualified because the imported IConferenceManager is the SDK's own
        // interface with the same simple name.
        com.vc.interfaces.IConferenceManager conferenceManager = VCEngine.getManagers().getAppLogic().getConferenceManager();

        CallState callState = conferenceManager.getCallState();
        // Only the incoming-call and conference states are reported. Other states are ignored.
        if (callState == CallState.RECEIVE_CALL) {
            // For example, an incoming call from "alice" gives peerId "alice" and
            // onInvite("alice"). An empty id produces no callback.
            String peerId = conferenceManager.getInterlocutorId();
            if (!peerId.isEmpty())
                ListenersManager.getInstance().onInvite(peerId);
        } else if (callState == CallState.CONFERENCE) {
            // Sent on every state-change event that finds the call in CONFERENCE, so listeners may
            // get it more than once.
            ListenersManager.getInstance().startConference();
        }

        EventBus.getDefault().removeStickyEvent(event);
    }


    /**
     * Sticky, so a password request posted before this object registered is still delivered once.
     * It is then removed from the sticky store. Other join results are only cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventConferencePasswordRequired event) {
        AppLogger.d(TAG, "EventConferencePasswordRequired joinResult " + event.joinResult);

        // The switch handles only two results, and any other value falls through to the removal
        // below.
        switch (event.joinResult) {
            case CONFERENCE_PASSWORD_REQUIRED:
                // Reports the conference id from the event, so the listener can answer with
                // sendPincode for the same conference.
                ListenersManager.getInstance().onConferencePasswordRequired(event.confId);
                break;
            case REJECTED_BY_WRONG_PASSWORD:
                ListenersManager.getInstance().onConferenceWrongPassword(event.confId);
                break;
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventHangUp event) {
        AppLogger.d(TAG, "EventHangUp");
        // Every hangup event ends the conference for listeners, with no check of the current call
        // state.
        ListenersManager.getInstance().endConference();
        EventBus.getDefault().removeStickyEvent(event);
    }

}
