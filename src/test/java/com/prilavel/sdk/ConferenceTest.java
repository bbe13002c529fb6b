/*
 * Checks the conference manager against the test server for PIN-protected rooms, guest joins
 * through a protocol link, and record requests from a peer. Each step is followed by idle so
 * server replies reach the recorded listener before the asserts read events.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilavel.sdk.domain.call.IConferenceManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** Conferences with a PIN or a guest name, and record requests. */
public class ConferenceTest extends SdkTest {
    private final IConferenceManager calls = PrilaVelSDK.getConferenceManager();

    @Test
    public void conferenceWithAPinLetsInOnlyTheRightPin() {
        server.addConference("room", "1234");
        loginAsAlice();

        calls.joinConf("room");
        idle();
        // Joining a PIN room first raises a password request keyed by the room's full conference
        // ID, and sendPincode must be given that same ID.
        assertEquals("[onConferencePasswordRequired(\\c\\room)]", events.of("onConferencePasswordRequired").toString());

        calls.sendPincode("\\c\\room", "0000");
        idle();
        assertEquals("[onConferenceWrongPassword(\\c\\room)]", events.of("onConferenceWrongPassword").toString());

        calls.sendPincode("\\c\\room", "1234");
        idle();
        assertTrue(calls.isInConference());
        // The server received both attempts in order; the wrong PIN did not block the retry.
        assertEquals(Arrays.asList("0000", "1234"), server.getPins());
    }

    @Test
    public void guestJoinsUnderTheNameTheSdkGives() {
        server.addConference("open", "");
        // Parsing the link alone joins the room as a guest, with no login first.
        PrilaVelSDK.getVisicallManager().parseProtocolLink("prilavel:\\c\\open&h=localhost");

        idle();
        assertEquals(Collections.singletonList("Guest"), server.getGuestNames());
        assertTrue(calls.isInConference());
    }

    @Test
    public void recordRequestIsAnswered() {
        loginAsAlice();
        server.callMe("bob");
        idle();
        calls.acceptCall(true);
        server.askToRecord("bob");
        idle();
        assertTrue(events.calls.contains("onRecordRequest(bob@localhost, Bob)"));

        calls.acceptRecord(true, "bob@localhost");
        // Each answer replaces the earlier one for that peer, so the map holds only the latest
        // answer.
        assertEquals(Collections.singletonMap("bob@localhost", true), server.getRecordAnswers());
        calls.acceptRecord(false, "bob@localhost");
        assertEquals(Collections.singletonMap("bob@localhost", false), server.getRecordAnswers());
    }
}
