/*
 * Covers protocol links, the logged-in profile, the contact list and presence through the instance
 * API. A link that can log in makes the SDK start a service, and runStartedSchemeService plays the
 * host's part by running that service so the login and the join go through. The other test checks
 * that contacts and statuses follow the server and reset on logout.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.vc.data.enums.PeerStatus;
import com.vc.data.enums.PresenceStatus;
import com.vc.service.ExternalSchemeHelperService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Protocol links, my profile, contacts and their presence through the instance API. */
public class InstanceContactsTest extends InstanceSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Does the host's part: runs the scheme helper service the SDK started. */
    private void runStartedSchemeService() {
        // getNextStartedService takes the next recorded service intent. Building the service from
        // it and sending one start command runs what the system would, and idle lets the login and
        // the join finish.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ExternalSchemeHelperService.class, started).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void encodedConferenceLinkLogsInAndJoins() {
        server.addConference("room", "");
        // This first link starts no service at all, while the second one, which carries a login,
        // does.
        sdk.parseProtocolLink(app, "prilavel:%5Cc%5Croom%26password%3D100%");
        assertNull(shadowOf(app).getNextStartedService());
        sdk.parseProtocolLink(app, "prilavel:%5Cc%5Croom%26login%3Dalice%26password%3Dsecret");
        runStartedSchemeService();
        assertEquals("[onLogin(true, alice@localhost)]", heard.of("onLogin").toString());
        assertTrue(sdk.isInConference());
    }

    @Test
    public void contactsAndPresenceFollowTheServer() {
        // carol is added before the login, so she is on the contact list next to bob.
        server.addAccount("carol", "word", "Carol");
        loginAsAliceHere();
        assertEquals("alice@localhost", sdk.getMyId());
        assertEquals("Alice", sdk.getMyName());
        assertEquals("[Bob <bob@localhost> ONLINE, Carol <carol@localhost> ONLINE]", sdk.getUsers().toString());
        assertEquals("[onContactListUpdate()]", heard.of("onContactListUpdate").toString());

        server.setStatus("bob", PresenceStatus.BUSY);
        idle();
        assertEquals("[onUserStatusUpdate(bob@localhost, BUSY)]", heard.of("onUserStatusUpdate").toString());
        assertEquals(PeerStatus.BUSY, sdk.getUserStatus("bob@localhost"));
        // An unknown id gives UNDEFINED, and after logout so does a known contact.
        assertEquals(PeerStatus.UNDEFINED, sdk.getUserStatus("nobody@localhost"));

        sdk.logout();
        idle();
        assertEquals(PeerStatus.UNDEFINED, sdk.getUserStatus("bob@localhost"));
    }
}
