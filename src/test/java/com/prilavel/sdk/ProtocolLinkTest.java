/*
 * Feeds protocol links to the manager API's link parser and checks the login and call callbacks
 * the Recorder gets, then checks stripping an instance suffix from a peer id.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Protocol links and instance suffixes. */
public class ProtocolLinkTest extends SdkTest {

    @Test
    public void linkLogsInAndCalls() {
        // The link is percent-encoded, with %26 and %3D standing for & and =; it logs in with the
        // given account and then calls bob.
        PrilaVelSDK.getVisicallManager().parseProtocolLink("prilavel:bob%26login%3Dalice%26password%3Dsecret");
        idle();
        assertTrue(events.calls.contains("onLogin(true, alice@localhost)"));
        server.acceptMyCall();
        idle();
        assertTrue(events.calls.contains("onAccept(bob@localhost, Bob)"));
    }

    @Test
    public void linkOfASchemeTheAppDoesNotHandleIsIgnored() {
        PrilaVelSDK.getVisicallManager().parseProtocolLink("other:bob&login=alice&password=secret");
        idle();
        assertTrue(events.of("onLogin").isEmpty());
    }

    @Test
    public void instanceSuffixIsRemoved() {
        // Text from "/" on is dropped; an id without one passes unchanged.
        assertEquals("bob@localhost", PrilaVelSDK.removeInstanceSuffix("bob@localhost/phone"));
        assertEquals("bob@localhost", PrilaVelSDK.removeInstanceSuffix("bob@localhost"));
    }
}
