/*
 * Drives the SDK's own place-call, incoming-call and conference fragments inside the CallCast
 * activity under Robolectric. Each test logs in, registers a fragment with the call screen
 * controller, and starts or receives a call through the server. It then clicks the fragment's
 * views and checks the call state, the mutes, view visibility and what survives a pause or
 * recreate. inConferenceWithBob builds the shared starting point of an accepted call, and
 * footerButton finds footer controls by content description. The fragments are registered on a
 * controller reached through a static getter, so dropCustomScreens clears all three after every
 * test.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.prilavel.sdk.data.TCSDKExtraButton;
import com.prilavel.sdk.gui.activities.CallCast;
import com.prilavel.sdk.gui.fragments.ConferenceFragment;
import com.prilavel.sdk.gui.fragments.IncomingCallFragment;
import com.prilavel.sdk.gui.fragments.PlaceCallFragment;
import com.vc.data.enums.CallState;
import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.hwlib.video.VideoDeviceManager;
import com.vc.intent.EventSelfviewSize;
import com.vc.jnilib.data.GfxLayout;
import com.vc.jnilib.data.GfxUserCell;
import com.vc.model.VCEngine;

import de.greenrobot.event.SubscriberExceptionEvent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The instance API's place-call, incoming-call and conference screens (the fragments
 * PrilaVelSDK.getInstance() hands out), shown by the engine's call activity as a host's custom call
 * screens.
 */
public class InstanceCallScreensTest extends EngineScreenTest {

    @After
    public void dropCustomScreens() {
        // Passing null for each slot after every test keeps a fragment registered in one test from
        // appearing on the call screen of the next.
        PrilaVelSDK.getCallScreenController().setPlaceCallFragment(null);
        PrilaVelSDK.getCallScreenController().setReceiveCallFragment(null);
        PrilaVelSDK.getCallScreenController().setConferenceFragment(null);
    }

    private static View footerButton(CallCast screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Footer buttons are matched on content description, not visible text, so the label must
        // equal the description; get(0) throws IndexOutOfBoundsException when nothing matches,
        // which fails the test at the lookup.
        screen.findViewById(R.id.footer).findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private CallCast inConferenceWithBob() {
        // The no-argument form uses the standard conference layout;
        // customConferenceLayoutTakesDeviceAndSelfViewChanges passes another one.
        return inConferenceWithBob(R.layout.fragment_conference);
    }

    /** Alice in a call with Bob, its conference screen on with this layout; camera and microphone granted. */
    private CallCast inConferenceWithBob(int contentLayoutId) {
        // Both permissions are granted before the SDK starts and the call is placed, so the
        // conference can open the microphone and the camera.
        shadowOf((Application) VCEngine.appInfo().getAppCtx()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        sdk.start("localhost", true);
        idle();
        loginAsAlice();
        // The conference fragment is registered before callTo, so the screen that the call opens
        // already has it and switches to it once the server accepts.
        sdk.setConferenceFragment(new ConferenceFragment(contentLayoutId));
        sdk.callTo("bob");
        CallCast screen = opened();
        // Acceptance plus idle turns the outgoing call into a conference, which replaces the
        // place-call fragment with the conference one checked below.
        server.acceptMyCall();
        idle();
        assertTrue(shown(screen) instanceof ConferenceFragment);
        return screen;
    }

    @Test
    public void placeCallScreenShowsTheSelfViewAndHangsUp() {
        // Only the camera is granted here; selfViewStaysHiddenWithoutTheCameraPermission grants
        // nothing and sees the surface INVISIBLE instead.
        shadowOf((Application) VCEngine.appInfo().getAppCtx()).grantPermissions(Manifest.permission.CAMERA);
        loginAsAlice();
        PrilaVelSDK.getCallScreenController().setPlaceCallFragment(sdk.getPlaceCallFragment());
        sdk.callTo("bob");
        CallCast screen = opened();
        assertTrue(shown(screen) instanceof PlaceCallFragment);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gfx_surface_view).getVisibility());
        // The self-view has to stay VISIBLE across a pause and resume.
        lifecycle(screen).pause().resume();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gfx_surface_view).getVisibility());
        // recreate builds a new activity instance, so screen is reassigned and the hang-up click
        // below reaches the rebuilt one.
        screen = lifecycle(screen).recreate().get();
        idle();
        assertTrue(shown(screen) instanceof PlaceCallFragment);

        // Hanging up from the fragment must both return the call to IDLE and finish the activity.
        screen.findViewById(R.id.hangup_button).performClick();
        idle();
        assertEquals(CallState.IDLE, state());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void selfViewStaysHiddenWithoutTheCameraPermission() {
        loginAsAlice();
        PrilaVelSDK.getCallScreenController().setPlaceCallFragment(sdk.getPlaceCallFragment());
        sdk.callTo("bob");
        CallCast screen = opened();
        // INVISIBLE rather than GONE, so the surface keeps its place in the layout while it is
        // hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.gfx_surface_view).getVisibility());
    }

    @Test
    public void incomingCallScreenNamesTheCallerAndAccepts() {
        loginAsAlice();
        PrilaVelSDK.getCallScreenController().setReceiveCallFragment(sdk.getReceiveCallFragment());
        // callMe makes the server ring alice; the screen is then recreated and must still show the
        // incoming fragment, naming the caller by display name ("Bob") rather than by id.
        server.callMe("bob");
        idle();
        CallCast screen = lifecycle(opened()).recreate().get();
        idle();
        assertTrue(shown(screen) instanceof IncomingCallFragment);
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.caller_name)).getText().toString());

        // Accepting on the screen moves the call state to CONFERENCE.
        screen.findViewById(R.id.btn_accept).performClick();
        idle();
        assertEquals(CallState.CONFERENCE, state());
    }

    @Test
    public void incomingCallScreenDeclines() {
        loginAsAlice();
        PrilaVelSDK.getCallScreenController().setReceiveCallFragment(sdk.getReceiveCallFragment());
        server.callMe("bob");
        idle();
        CallCast screen = opened();
        // Declining returns the call to IDLE and closes the screen, like hanging up on an outgoing
        // call.
        screen.findViewById(R.id.btn_decline).performClick();
        idle();
        assertEquals(CallState.IDLE, state());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void conferenceFooterButtonsDriveTheCall() {
        // The activity is recreated first, so every footer handler below is checked on a rebuilt
        // screen.
        CallCast screen = lifecycle(inConferenceWithBob()).recreate().get();
        idle();

        footerButton(screen, "Mic").performClick();
        idle();
        assertTrue(sdk.isMicrophoneMuted());
        footerButton(screen, "Camera").performClick();
        idle();
        assertTrue(sdk.isCameraMuted());
        // A long click on Speaker mutes the player, while a short click only toggles the audio
        // device list, so the mute must be checked before the short clicks.
        footerButton(screen, "Speaker").performLongClick();
        idle();
        assertTrue(PrilavelAudioManager.Instance().IsPlayerMuted());

        footerButton(screen, "Speaker").performClick();
        idle();
        // The first short click shows audioList, and isShown also requires every ancestor of
        // conferenceAudioView to be visible; the second click hides the list with GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.audioList).getVisibility());
        assertTrue(screen.findViewById(R.id.conferenceAudioView).isShown());
        footerButton(screen, "Speaker").performClick();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.audioList).getVisibility());

        footerButton(screen, "Hang up").performClick();
        idle();
        assertEquals(CallState.IDLE, state());
        assertTrue(screen.isFinishing());
    }

    /** Records what the engine's bus reports as thrown by a subscriber. */
    public static class SubscriberFailures {
        final ArrayList<Throwable> thrown = new ArrayList<>();

        public void onEvent(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    @Test
    public void customConferenceLayoutTakesDeviceAndSelfViewChanges() {
        // The conference is opened with a layout other than fragment_conference, and the device
        // and self-view updates below must reach the fragment without any subscriber throwing.
        CallCast screen = inConferenceWithBob(R.layout.empty_invoice_list_view);
        SubscriberFailures failures = new SubscriberFailures();
        de.greenrobot.event.EventBus.getDefault().register(failures);

        // An empty device-pair list and a 90 by 160 self-view rectangle are sent while failures is
        // registered; unregistering only after idle keeps every delivery inside the capture
        // window.
        PrilavelAudioManager.Instance().SetAudioDevicePairs(new ArrayList<>());
        de.greenrobot.event.EventBus.getDefault().post(new EventSelfviewSize(new Rect(0, 0, 90, 160)));
        idle();
        de.greenrobot.event.EventBus.getDefault().unregister(failures);
        // An empty ArrayList prints as "[]", so any caught throwable appears by its text in the
        // failure message.
        assertEquals("[]", failures.thrown.toString());
        assertTrue(shown(screen) instanceof ConferenceFragment);
    }

    @Test
    public void moreListsTheExtraButtonsAndRunsThem() {
        CallCast screen = inConferenceWithBob();
        ArrayList<String> clicked = new ArrayList<>();
        // The extra buttons are set while the conference is already on screen, so More must read
        // the current list when it opens.
        sdk.setNewExtraButtons(new ArrayList<>(Collections.singletonList(
                new TCSDKExtraButton("Share", v -> clicked.add("Share")))));

        footerButton(screen, "More").performClick();
        idle();
        // getLatestPopupMenu returns the last popup shown, so this relies on the More click having
        // shown one; performIdentifierAction runs the item and through it the button's click
        // listener.
        android.view.MenuItem item = ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0);
        assertEquals("Share", item.getTitle().toString());
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item.getItemId(), 0);
        assertEquals(Collections.singletonList("Share"), clicked);
    }

    @Test
    public void selfViewFlipSwitchesTheCamera() {
        CallCast screen = inConferenceWithBob();
        // The camera is read before the click and checked right after it with no idle, so the
        // top_left click must switch the camera at once.
        boolean front = VideoDeviceManager.Instance().IsFrontCamera();
        screen.findViewById(R.id.top_left).performClick();
        assertEquals(!front, VideoDeviceManager.Instance().IsFrontCamera());
    }

    @Test
    public void peerVideoScreensAndTheEmptyText() {
        CallCast screen = inConferenceWithBob();
        // The empty text view is absent while the standard conference layout is showing.
        assertNull(screen.findViewById(R.id.empty_text));

        // Page 1 has one cell, for bob, so a peer tile with reaction_image is shown; page 2 has no
        // cells, so the tile goes and the no_participants text takes its place.
        sdk.setCustomLayout(new GfxLayout(1, 0, new GfxUserCell[]{
                new GfxUserCell("bob@localhost", new Rect(0, 0, 320, 240), new Rect(0, 0, 320, 240))}));
        sdk.showCustomPage(1, 0);
        idle();
        assertNotNull(screen.findViewById(R.id.reaction_image));
        // The fragment is kept so its handler can still be inspected after the screen is
        // destroyed.
        ConferenceFragment conference = (ConferenceFragment) shown(screen);

        sdk.setCustomLayout(new GfxLayout(2, 1, new GfxUserCell[0]));
        sdk.showCustomPage(2, 0);
        idle();
        assertNull(screen.findViewById(R.id.reaction_image));
        assertEquals(screen.getString(R.string.no_participants), ((TextView) screen.findViewById(R.id.empty_text)).getText().toString());
        assertFalse(screen.isFinishing());

        // the footer loop ends with the screen
        sdk.hangup();
        idle();
        destroyScreens();
        // No message with what 0 remains queued on the fragment's handler once the screens are
        // destroyed, so the loop that the fragment posts does not outlive it.
        assertFalse(conference.handler.hasMessages(0));

        // the stored screen comes up again on the next conference
        server.addConference("room", null);
        // Joining a conference opens a new CallCast, which shows the same registered fragment, and
        // the empty text reappears there.
        sdk.joinConf("room");
        idle();
        CallCast next = opened();
        assertEquals(screen.getString(R.string.no_participants), ((TextView) next.findViewById(R.id.empty_text)).getText().toString());
    }
}
