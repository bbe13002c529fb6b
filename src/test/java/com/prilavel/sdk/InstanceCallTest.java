/*
 * Exercises calls and conferences through the instance API against the server and reads the
 * outcome from the heard recorder. Each callback is recorded as one formatted line, so the
 * assertions compare exact strings or counts per callback name. Every test starts logged in as
 * alice through the @Before method.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prilavel.sdk.gui.activities.CallCast;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** Calls and conferences through the instance API, with their callbacks. */
public class InstanceCallTest extends InstanceSdkTest {
    @Before
    public void login() {
        loginAsAliceHere();
    }

    @Test
    public void callAcceptedByThePeerStartsTheConferenceUntilHangup() {
        // callTo returns true once the call is placed; acceptance reports the peer's full id and
        // display name and exactly one conference start.
        assertTrue(sdk.callTo("bob"));
        server.acceptMyCall();
        idle();
        assertEquals("[onAccept(bob@localhost, Bob)]", heard.of("onAccept").toString());
        assertEquals(1, heard.of("onConferenceStart").size());
        assertTrue(sdk.isInConference());

        assertTrue(sdk.hangup());
        idle();
        assertEquals(1, heard.of("onConferenceEnd").size());
        assertFalse(sdk.isInConference());
    }

    @Test
    public void callRejectedOrUnansweredIsReported() {
        // The first call is rejected and the second times out. The timeout is reported only
        // through onRejectTimeout, so onReject stays at one.
        sdk.callTo("bob");
        server.rejectMyCall();
        idle();
        assertEquals("[onReject(bob@localhost, Bob)]", heard.of("onReject").toString());

        sdk.callTo("bob");
        server.letMyCallTimeOut();
        idle();
        assertEquals("[onRejectTimeout(bob@localhost, Bob)]", heard.of("onRejectTimeout").toString());
        assertEquals(1, heard.of("onReject").size());
    }

    @Test
    public void incomingCallAcceptedRecordAnsweredThenLeftForAll() {
        server.callMe("bob");
        idle();
        assertEquals("[onInvite(bob@localhost, Bob)]", heard.of("onInvite").toString());
        // acceptCall(true) answers the incoming call. A record request is then answered with true
        // for bob's full id, and the server stores that answer per id.
        assertTrue(sdk.acceptCall(true));
        idle();
        assertTrue(sdk.isInConference());

        server.askToRecord("bob");
        idle();
        assertEquals("[onRecordRequest(bob@localhost, Bob)]", heard.of("onRecordRequest").toString());
        sdk.acceptRecord(true, "bob@localhost");
        assertEquals(Collections.singletonMap("bob@localhost", true), server.getRecordAnswers());

        // The boolean form of hangup also ends the conference with exactly one onConferenceEnd.
        assertTrue(sdk.hangup(true));
        idle();
        assertEquals(1, heard.of("onConferenceEnd").size());
        assertFalse(sdk.isInConference());
    }

    @Test
    public void declinedIncomingCallEnds() {
        server.callMe("bob");
        idle();
        // Declining still reports a conference end, but never a conference start.
        sdk.acceptCall(false);
        idle();
        assertEquals(1, heard.of("onConferenceEnd").size());
        assertTrue(heard.of("onConferenceStart").isEmpty());
    }

    @Test
    public void joinedConferenceCanBeReturnedTo() {
        server.addConference("room", "");
        assertTrue(sdk.joinConf("room"));
        idle();
        assertTrue(sdk.isInConference());

        // from a screen of the host app
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // returnToCall started from a plain host activity must start CallCast;
        // getNextStartedActivity reads the intent that was launched.
        sdk.returnToCall(host);
        Intent back = shadowOf(host).getNextStartedActivity();
        assertEquals(CallCast.class.getName(), back.getComponent().getClassName());
    }
}
