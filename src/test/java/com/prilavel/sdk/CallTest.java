package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prilavel.sdk.domain.call.IConferenceManager;
import com.prilavel.sdk.gui.activities.CallCast;
import com.vc.model.VCEngine;

import org.junit.Before;
import org.junit.Test;

/** Calls I place and calls I receive. */
public class CallTest extends SdkTest {
    private final IConferenceManager calls = PrilaVelSDK.getConferenceManager();

    @Before
    public void login() {
        loginAsAlice();
    }

    @Test
    public void callAcceptedByThePeerStartsTheConference() {
        assertTrue(calls.callTo("bob"));
        // A placed call opens CallCast at once from the application context, before bob has
        // answered.
        Intent opened = shadowOf((Application) VCEngine.appInfo().getAppCtx()).getNextStartedActivity();
        assertEquals(CallCast.class.getName(), opened.getComponent().getClassName());

        server.acceptMyCall();
        // Without this idle the accept and conference-start callbacks would not yet be in the log.
        idle();
        assertTrue(events.calls.contains("onAccept(bob@localhost, Bob)"));
        assertTrue(events.calls.contains("onConferenceStart()"));
        assertTrue(calls.isInConference());
    }

    @Test
    public void callRejectedByThePeerIsReported() {
        calls.callTo("bob");
        server.rejectMyCall();
        idle();
        assertTrue(events.calls.contains("onReject(bob@localhost, Bob)"));
        // A rejection reports onReject only; onRejectTimeout must stay empty.
        assertTrue(events.of("onRejectTimeout").isEmpty());
        assertFalse(calls.isInConference());
    }

    @Test
    public void unansweredCallTimesOut() {
        calls.callTo("bob");
        server.letMyCallTimeOut();
        idle();
        assertEquals("[onRejectTimeout(bob@localhost, Bob)]", events.of("onRejectTimeout").toString());
        // events.of("onReject") matches "onReject(" only, so the timeout line does not count here.
        assertTrue(events.of("onReject").isEmpty());
    }

    @Test
    public void incomingCallAcceptedThenHungUp() {
        server.callMe("bob");
        idle();
        assertTrue(events.calls.contains("onInvite(bob@localhost, Bob)"));

        assertTrue(calls.acceptCall(true));
        idle();
        assertTrue(events.calls.contains("onConferenceStart()"));
        assertTrue(calls.isInConference());

        assertTrue(calls.hangup());
        idle();
        assertTrue(events.calls.contains("onConferenceEnd()"));
        assertFalse(calls.isInConference());
    }

    @Test
    public void incomingCallDeclinedOrLeftEndsIt() {
        server.callMe("bob");
        idle();
        // Declining still ends the call with exactly one onConferenceEnd.
        calls.acceptCall(false);
        idle();
        assertEquals(1, events.of("onConferenceEnd").size());

        server.callMe("bob");
        idle();
        calls.acceptCall(true);
        // Here the call is left without an idle between accept and hangup, and the count of
        // onConferenceEnd rises to 2.
        assertTrue(calls.hangup(false));
        idle();
        assertEquals(2, events.of("onConferenceEnd").size());
    }
}
