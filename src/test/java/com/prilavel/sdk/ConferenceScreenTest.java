/*
 * Exercises the manager API's conference fragment inside the call activity: footer buttons, the
 * audio-device list, popups, the self view and the peer video area. Most tests start from
 * conferenceWithBob, which logs in, places and accepts a call, opens the call screen and stores it
 * in the screen field for later asserts. Touch input is built as MotionEvents through touch and
 * tap. runAnimations advances the main looper by one second so animations reach their end values
 * before scale or translation is read.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prilavel.sdk.domain.call.IConferenceManager;
import com.prilavel.sdk.domain.devices.IAudioDeviceController;
import com.prilavel.sdk.presentation.activities.CallCast;
import com.prilavel.sdk.presentation.fragments.ConferenceFragment;
import com.prilavel.sdk.presentation.views.TCExtraButton;
import com.vc.gui.fragments.GFXFragment;
import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.hwlib.video.VideoDeviceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The manager API's conference screen (presentation's ConferenceFragment) in the call activity. */
public class ConferenceScreenTest extends CallScreenTest {
    /**
     * Manager handles fetched once per test instance; the tests drive the UI and then read call
     * and microphone state through them.
     */
    private final IConferenceManager calls = PrilaVelSDK.getConferenceManager();
    private final IAudioDeviceController audio = PrilaVelSDK.getAudioDeviceController();
    /**
     * Set by conferenceWithBob or by the empty-conference test; later asserts such as isFinishing
     * and the last requested permission read it.
     */
    private CallCast screen;

    /** In a call with bob, on the conference screen; returns the screen's view. */
    private View conferenceWithBob() {
        // Runs before the call so the screen starts with device access; the permission test
        // revokes access only after the screen is up.
        allowDevices();
        loginAsAlice();
        calls.callTo("bob");
        // The server-side accept is what turns the call into a conference, and idle lets that
        // state reach the SDK before the screen opens.
        server.acceptMyCall();
        idle();
        screen = openCallScreen();
        return shown(screen).requireView();
    }

    /** The footer button with this label. */
    private static View footerButton(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Buttons are matched by content description, not visible text, and only inside the
        // footer; get(0) throws if no button carries the label.
        root.findViewById(R.id.footer).findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /**
     * Every event uses meta state 0, and callers pass one downTime for all events of a gesture so
     * DOWN, MOVE and UP are read as one gesture.
     */
    private static void touch(View view, long downTime, long time, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        touch(view, now, now, MotionEvent.ACTION_DOWN, 10, 10);
        // 50 ms between down and up keeps the gesture a tap rather than a long press.
        touch(view, now, now + 50, MotionEvent.ACTION_UP, 10, 10);
    }

    private static void runAnimations() {
        // One second covers the footer and self-view animations; the looper runs every message due
        // within that time, so a longer animation would be read part way through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void footerButtonsMuteMicrophoneAndCameraAndHangUp() {
        View root = conferenceWithBob();
        footerButton(root, "Mic").performClick();
        idle();
        assertTrue(audio.isMicrophoneMuted());
        footerButton(root, "Camera").performClick();
        idle();
        assertTrue(PrilaVelSDK.getVideoDeviceController().isCameraMuted());

        // Hanging up from the footer both ends the conference and finishes the activity.
        footerButton(root, "Hang up").performClick();
        idle();
        assertFalse(calls.isInConference());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void speakerButtonListsTheDevicesToChooseAndLongPressMutesIt() {
        View root = conferenceWithBob();
        View list = root.findViewById(R.id.conferenceAudioView);
        // No idle is needed here: the list becomes visible as part of the click itself.
        footerButton(root, "Speaker").performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        ArrayList<View> rows = new ArrayList<>();
        // Rows are found by the device's text, so EARPIECE's toString must match the row label.
        list.findViewsWithText(rows, EARPIECE.toString(), View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        idle();
        assertEquals(EARPIECE, PrilavelAudioManager.Instance().GetCurrentAudioPair());
        // Choosing a device also closes the list.
        assertEquals(View.GONE, list.getVisibility());

        // A long press is a separate action on the same button: it mutes playback instead of
        // opening the list.
        footerButton(root, "Speaker").performLongClick();
        idle();
        assertTrue(PrilavelAudioManager.Instance().IsPlayerMuted());
    }

    @Test
    public void onePopupAtATimeAndABackdropTapClosesIt() {
        // Registered before the screen is built so the More popup has an entry to show.
        PrilaVelSDK.getExtraButtonController().setNewExtraButtons(Collections.singletonList(new TCExtraButton("Share", v -> { })));
        View root = conferenceWithBob();
        footerButton(root, "Speaker").performClick();
        // Opening a second popup closes the first, so only one is visible at a time.
        footerButton(root, "More").performClick();
        assertEquals(View.GONE, root.findViewById(R.id.conferenceAudioView).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.conferenceMoreView).getVisibility());

        // The backdrop shows while a popup is open; tapping it hides both the popup and the
        // backdrop itself.
        root.findViewById(R.id.background).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.conferenceMoreView).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.background).getVisibility());
    }

    @Test
    public void microphoneButtonWithoutPermissionAsksForIt() {
        View root = conferenceWithBob();
        // Permission is revoked after the screen is up, so the check happens when the button is
        // clicked.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        footerButton(root, "Mic").performClick();
        idle();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // The click only requests the permission; the mute state stays unchanged until it is
        // granted.
        assertFalse(audio.isMicrophoneMuted());
    }

    @Test
    public void selfViewIsDraggedWithinTheScreen() {
        View selfView = conferenceWithBob().findViewById(R.id.selfViewContainer);
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        long down = SystemClock.uptimeMillis();
        touch(selfView, down, down, MotionEvent.ACTION_DOWN, selfView.getX() + 5, selfView.getY() + 5);
        // Moving far past the top-left corner clamps the view to x 0, y 0.
        touch(selfView, down, down + 200, MotionEvent.ACTION_MOVE, -500, -500);
        assertEquals(0f, selfView.getX(), 0f);
        assertEquals(0f, selfView.getY(), 0f);

        // The same gesture then moves far past the bottom-right; the view stops where its right
        // and bottom edges meet the display, so x becomes widthPixels minus the view's width.
        touch(selfView, down, down + 400, MotionEvent.ACTION_MOVE, 5000, 5000);
        assertEquals(width - selfView.getWidth(), selfView.getX(), 0f);
        assertEquals(height - selfView.getHeight(), selfView.getY(), 0f);
    }

    @Test
    public void selfViewButtonsFlipTheCameraAndShrinkTheView() {
        View selfView = conferenceWithBob().findViewById(R.id.selfViewContainer);
        View flip = selfView.findViewById(com.prilavel.media.R.id.top_left);
        // A tap on the self view reveals its corner buttons; top_left flips the camera and
        // top_right shrinks the view.
        tap(selfView);
        assertEquals(View.VISIBLE, flip.getVisibility());
        boolean front = VideoDeviceManager.Instance().IsFrontCamera();
        flip.performClick();
        assertNotEquals(front, VideoDeviceManager.Instance().IsFrontCamera());

        selfView.findViewById(com.prilavel.media.R.id.top_right).performClick();
        runAnimations();
        // Shrunk to half scale; a further tap brings it back to full scale once the animation
        // ends.
        assertEquals(0.5f, selfView.getScaleX(), 0f);
        tap(selfView);
        runAnimations();
        assertEquals(1f, selfView.getScaleX(), 0f);
    }

    @Test
    public void emptyConferenceSaysSoUntilSomeoneJoins() {
        // Joins a room instead of calling a peer, so it sets the conference fragment itself rather
        // than using conferenceWithBob.
        PrilaVelSDK.getCallScreenController().setConferenceFragment(new ConferenceFragment(R.layout.fragment_conference));
        server.addConference("room", null);
        loginAsAlice();
        calls.joinConf("room");
        idle();
        screen = openCallScreen();
        View root = shown(screen).requireView();
        TextView empty = root.findViewById(com.prilavel.media.R.id.empty_text);
        assertEquals(screen.getString(com.prilavel.media.R.string.no_participants), empty.getText().toString());
        assertTrue(empty.isShown());
        // The screen asks for a layout even with no peers, passing an empty list.
        assertTrue(events.calls.contains("onCalculateCustomLayouts([])"));

        server.joinMyConference("bob");
        idle();
        // Once a peer joins, the empty-text view is removed from the hierarchy, not just hidden.
        assertNull(root.findViewById(com.prilavel.media.R.id.empty_text));
        assertTrue(events.calls.contains("onCalculateCustomLayouts([bob@localhost])"));

        // the stored screen comes up again on the next conference
        calls.hangup();
        idle();
        // The old activities are destroyed so openCallScreen builds a fresh one for the new room.
        destroyScreens();
        server.addConference("hall", null);
        calls.joinConf("hall");
        idle();
        screen = openCallScreen();
        empty = shown(screen).requireView().findViewById(com.prilavel.media.R.id.empty_text);
        assertEquals(screen.getString(com.prilavel.media.R.string.no_participants), empty.getText().toString());
    }

    @Test
    public void peerVideoIsRenderedAndATapOnItHidesAndShowsTheFooter() {
        View root = conferenceWithBob();
        View video = root.findViewById(R.id.gfxf_fragment);
        View footer = root.findViewById(R.id.footer);
        assertTrue(shown(screen).getChildFragmentManager().findFragmentById(R.id.gfxf_fragment) instanceof GFXFragment);

        tap(video);
        runAnimations();
        // The first tap slides the footer down by its full height, off the screen; the second tap
        // brings its translation back to 0.
        assertEquals(footer.getHeight(), footer.getTranslationY(), 0f);
        tap(video);
        runAnimations();
        assertEquals(0f, footer.getTranslationY(), 0f);

        ((ConferenceFragment) shown(screen)).removeGFXFragment();
        idle();
        // Once idle has run the removal that removeGFXFragment started, the video container no
        // longer holds a child fragment.
        assertNull(shown(screen).getChildFragmentManager().findFragmentById(R.id.gfxf_fragment));
    }
}
