/* Stand-in for the maker's closed engine (com.vc.*): the server connection state machine, held in a static field. */
package com.vc.jnilib;

import com.vc.data.enums.ConnectionEvents;
import com.vc.events.EventFSMStateChanged;
import com.vc.intent.EventServerConnectionStateChanged;
import com.vc.jnilib.callbacks.VisicallHandler;

public final class FSM {

    /**
     * Declaration order matters: callers compare ordinals. States from login up to (not
     * including) close are connected; normal and later are logged in.
     */
    public enum State {
        disconnected,
        connecting,
        login,
        normal,
        call,
        conference,
        close
    }

    private static volatile State state = State.disconnected;
    private static volatile String conferenceId = "";

    private FSM() {
    }

    public static State GetState() {
        return state;
    }

    public static State GetRealState() {
        return state;
    }

    /** Id of the current conference, "" outside one. */
    public static String GetConferenceId() {
        return conferenceId;
    }

    public static void SetConferenceId(String id) {
        conferenceId = id != null ? id : "";
    }

    /** Moves to a new state, posts it and lets a pending scheme link go on. */
    public static void SetState(State newState) {
        State old;
        synchronized (FSM.class) {
            old = state;
            if (old == newState) return;
            state = newState;
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventFSMStateChanged(newState));
        ConnectionEvents connectionEvent = toConnectionEvent(old, newState);
        if (connectionEvent != null) {
            de.greenrobot.event.EventBus.getDefault().post(new EventServerConnectionStateChanged(connectionEvent, 0));
        }
        VisicallHandler.onStateChanged();
    }

    public static boolean isConnected(State s) {
        return s.ordinal() >= State.login.ordinal() && s.ordinal() < State.close.ordinal();
    }

    public static boolean isLoggedIn(State s) {
        return s.ordinal() >= State.normal.ordinal() && s.ordinal() < State.close.ordinal();
    }

    private static ConnectionEvents toConnectionEvent(State old, State now) {
        if (isLoggedIn(now) && !isLoggedIn(old)) return ConnectionEvents.LOGIN_SUCCESS;
        if (isLoggedIn(old) && now == State.login) return ConnectionEvents.LOGOUT;
        if (now == State.login && !isConnected(old)) return ConnectionEvents.CONNECTED;
        if (isConnected(old) && !isConnected(now)) return ConnectionEvents.DISCONNECTED;
        return null;
    }
}
