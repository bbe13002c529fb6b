/*
 * Checks chat through the instance API. A message to a bare id is sent to that user on the
 * server's domain, and a message that reaches the SDK twice is reported to listeners only once.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;

import com.vc.server.StandInServer;

import org.junit.Before;
import org.junit.Test;

/** Chat through the instance API. */
public class InstanceChatTest extends InstanceSdkTest {

    @Before
    public void login() {
        loginAsAliceHere();
    }

    @Test
    public void messageToABareIdReachesThePeerOnTheServer() {
        // "bob" has no domain, and the server receives it addressed to bob@localhost from
        // alice@localhost.
        sdk.sendChatMessage("bob", "hi");
        StandInServer.Message sent = server.getMessages().get(0);
        assertEquals("alice@localhost", sent.from);
        assertEquals("bob@localhost", sent.to);
        assertEquals("hi", sent.text);
    }

    @Test
    public void messageDeliveredTwiceInARowIsReportedOnce() {
        // the server posts it as added, then the unread count makes the SDK fetch it again
        server.sendMessage("bob", "hello alice");
        idle();
        assertEquals("[onChatMessageReceived(bob@localhost, Bob, hello alice, alice@localhost)]",
                heard.of("onChatMessageReceived").toString());
        // The SdkTest listener, events, also sees only one call. A second, different message from
        // the same sender is still reported, so only the repeat is dropped.
        assertEquals(1, events.of("onChatMessageReceived").size());

        server.sendMessage("bob", "hello again");
        idle();
        assertEquals(2, heard.of("onChatMessageReceived").size());
    }
}
