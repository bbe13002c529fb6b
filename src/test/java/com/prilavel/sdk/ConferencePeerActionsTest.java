/*
 * Drives the peer menu of a conference end to end. Alice joins a server-side room, two accounts
 * join it, and then each peer is long-tapped through the event bus and a menu entry is picked.
 * After each pick the test checks what the test server recorded and what the screen and
 * participant storage show. The pick helper depends on the menu items following the
 * ConferencePeerAction enum order. Every step is followed by idle() so posted work has run before
 * the asserts.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.prilavel.sdk.gui.activities.CallCast;
import com.prilavel.sdk.gui.fragments.ConferenceFragment;
import com.vc.data.conference.ParticipantsStorage;
import com.vc.intent.EventConferenceLongTap;
import com.vc.interfaces.observer.OnConferenceUiEventListener.ConferencePeerAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** The peer menu of the instance API's conference screen, on the call screen the engine opens. */
public class ConferencePeerActionsTest extends EngineScreenTest {
    /**
     * Registered as an SDK listener in the test; it records each callback as a string, so layout
     * and contact-list events can be checked by content.
     */
    private final InstanceRecorder heard = new InstanceRecorder();

    /** Long-taps the peer's video and picks the action from the menu that opens. */
    private static void pick(String peerId, ConferencePeerAction action) {
        // The long-tap reaches the screen as a bus event rather than a touch, so no view
        // coordinates are needed; the menu dialog exists only after the following idle.
        de.greenrobot.event.EventBus.getDefault().post(new EventConferenceLongTap(peerId));
        idle();
        // Clicks by index, so the item at position action.ordinal() must be that action;
        // reordering either the enum or the menu breaks every pick.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(action.ordinal());
        idle();
    }

    private String lastLayouts() {
        List<String> layouts = heard.of("onCalculateCustomLayouts");
        // Only the latest layout matters, because earlier entries describe participant sets from
        // before the last join, kick or ban.
        return layouts.get(layouts.size() - 1);
    }

    @Test
    public void peerActionsReachTheServerAndTheScreen() {
        sdk.addPrilavelListener(heard);
        server.addConference("room", null);
        loginAsAlice();
        // carol is known to the server, not yet in alice's address book
        server.addAccount("carol", "word", "Carol");
        // Installs the instance API's conference fragment before joining; it is cleared again at
        // the end of the test so later tests get the default screen.
        PrilaVelSDK.getCallScreenController().setConferenceFragment(new ConferenceFragment(R.layout.fragment_conference));
        PrilaVelSDK.getConferenceManager().joinConf("room");
        idle();
        CallCast screen = opened();
        server.joinMyConference("bob");
        server.joinMyConference("carol");
        idle();
        // Both joined peers are laid out in join order, and neither is on the podium yet.
        assertEquals("onCalculateCustomLayouts([bob@localhost, carol@localhost])", lastLayouts());

        pick("bob@localhost", ConferencePeerAction.INVITE_TO_PODIUM);
        assertEquals(Collections.singletonList("bob@localhost"), server.getPodiumInvitations());
        // The invitation alone does not move bob; only the server-side acceptance, once idle has
        // delivered it, marks him as on the podium.
        server.acceptPodiumInvitation("bob");
        idle();
        assertTrue(ParticipantsStorage.INSTANCE.findPeerById("bob@localhost").isOnPodium());

        pick("carol@localhost", ConferencePeerAction.ADD_TO_AB);
        assertTrue(heard.calls.contains("onContactListUpdate()"));
        // Index 1 because carol is added after bob, who was alice's only contact.
        assertEquals("Carol <carol@localhost> ONLINE", sdk.getUsers().get(1).toString());
        assertEquals(Collections.singletonList("carol@localhost"), server.getAddressBook());

        // Ban and kick are separate server requests; after both, carol leaves the layout and only
        // bob remains.
        pick("carol@localhost", ConferencePeerAction.BAN);
        pick("carol@localhost", ConferencePeerAction.KICK);
        assertEquals(Collections.singletonList("carol@localhost"), server.getBanned());
        assertEquals(Collections.singletonList("carol@localhost"), server.getKicked());
        assertEquals("onCalculateCustomLayouts([bob@localhost on podium])", lastLayouts());
        // A banned user who joins again is kept out, so the layout stays unchanged.
        server.joinMyConference("carol");
        idle();
        assertEquals("onCalculateCustomLayouts([bob@localhost on podium])", lastLayouts());

        pick("bob@localhost", ConferencePeerAction.KICK);
        TextView empty = screen.findViewById(R.id.empty_text);
        // Kicking the last peer empties the conference, so the screen shows its no-participants
        // text.
        assertEquals(screen.getString(R.string.no_participants), empty.getText().toString());
        assertFalse(ParticipantsStorage.INSTANCE.getParticipantsInConference().contains("bob@localhost"));
        PrilaVelSDK.getCallScreenController().setConferenceFragment(null);
    }
}
