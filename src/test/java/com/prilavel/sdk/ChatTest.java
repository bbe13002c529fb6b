package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;

import com.vc.server.StandInServer;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** Chat. */
public class ChatTest extends SdkTest {

    @Before
    public void login() {
        loginAsAlice();
    }

    @Test
    public void messageToABareIdReachesThePeerOnTheServer() {
        // The bare id "bob" is sent with the server's domain attached, as bob@localhost, and the
        // sender is alice@localhost.
        PrilaVelSDK.getChatManager().sendChatMessage("bob", "hi");
        StandInServer.Message sent = server.getMessages().get(0);
        assertEquals("alice@localhost", sent.from);
        assertEquals("bob@localhost", sent.to);
        assertEquals("hi", sent.text);
    }

    @Test
    public void messageWithoutIdInAConferenceGoesToTheConference() {
        // The empty PIN lets joinConf enter the room without a PIN step.
        server.addConference("room", "");
        PrilaVelSDK.getConferenceManager().joinConf("room");
        idle();
        // An empty recipient inside a conference sends to the conference itself, marked as a group
        // message.
        PrilaVelSDK.getChatManager().sendChatMessage("", "hello all");
        List<StandInServer.Message> sent = server.getMessages();
        assertEquals("\\c\\room", sent.get(0).to);
        assertEquals(true, sent.get(0).group);
    }

    @Test
    public void messageFromThePeerIsReportedOnce() {
        server.sendMessage("bob", "hello alice");
        idle();
        // Exactly one callback is expected, with the sender's full id, the display name, the text
        // and alice's own id as the last argument.
        assertEquals("[onChatMessageReceived(bob@localhost, Bob, hello alice, alice@localhost)]",
                events.of("onChatMessageReceived").toString());
    }
}
