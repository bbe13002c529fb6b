/* Stand-in for the maker's closed engine (com.vc.*): follows the phone's cellular call state; a GSM call during our call puts ours on hold. */
package com.vc.listeners;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateChangeHandler extends PhoneStateListener {
    /** Set while a cellular call holds our call; shared, as there is one telephony state. */
    private static boolean hold;
    private int callState = TelephonyManager.CALL_STATE_IDLE;

    public static boolean isHold() {
        return hold;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        callState = state;
        hold = state != TelephonyManager.CALL_STATE_IDLE;
    }

    /** The cellular call is over: our call leaves hold. */
    public void onCallEnded() {
        callState = TelephonyManager.CALL_STATE_IDLE;
        hold = false;
    }

    public boolean isCallStateIdle() {
        return callState == TelephonyManager.CALL_STATE_IDLE;
    }
}
