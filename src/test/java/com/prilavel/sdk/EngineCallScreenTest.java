/*
 * Follows the call activity the engine opens through placed, rejected and incoming calls, hardware
 * keys, the back-button dialog, permission requests and error toasts. Alice is logged in before
 * each test, and the base class destroys screens and ends any call afterwards. opened() builds
 * each screen from the engine's started-activity intent. Each test then checks which fragment
 * fills the call container and the engine's call state after every action.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import com.prilavel.sdk.gui.activities.CallCast;
import com.prilavel.sdk.presentation.fragments.ConferenceFragment;
import com.prilavel.sdk.presentation.fragments.IncomingCallFragment;
import com.prilavel.sdk.presentation.fragments.PlaceCallFragment;
import com.vc.data.enums.CallState;
import com.vc.listeners.PhoneStateChangeHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The call activity the engine opens when a call starts or comes in. */
public class EngineCallScreenTest extends EngineScreenTest {

    @Before
    public void login() {
        loginAsAlice();
    }

    @Test
    public void screenFollowsAPlacedCallUntilItIsHungUp() {
        sdk.callTo("bob");
        CallCast screen = opened();
        // While the call waits for an answer the screen shows the place-call fragment; acceptance
        // swaps it for the conference fragment.
        assertTrue(shown(screen) instanceof PlaceCallFragment);

        server.acceptMyCall();
        idle();
        assertTrue(shown(screen) instanceof ConferenceFragment);
        // Reports a phone call going off-hook during the conference; the assert below checks that
        // the hold flag is clear once the call ends and the screens are destroyed.
        new PhoneStateChangeHandler().onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");

        sdk.hangup();
        idle();
        assertTrue(screen.isFinishing());
        destroyScreens();
        assertFalse(PhoneStateChangeHandler.isHold());
    }

    @Test
    public void rejectedCallClosesTheScreen() {
        sdk.callTo("bob");
        CallCast screen = opened();
        server.rejectMyCall();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void headsetKeyAcceptsAndStopKeyEndsTheCall() {
        server.callMe("bob");
        idle();
        CallCast screen = opened();
        assertTrue(shown(screen) instanceof IncomingCallFragment);

        // The headset hook accepts the ringing call, and the media stop key later ends it.
        screen.onKeyDown(KeyEvent.KEYCODE_HEADSETHOOK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        idle();
        assertEquals(CallState.CONFERENCE, state());
        assertTrue(shown(screen) instanceof ConferenceFragment);

        screen.onKeyDown(KeyEvent.KEYCODE_MEDIA_STOP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
        idle();
        assertEquals(CallState.IDLE, state());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backAsksBeforeHangingUp() {
        sdk.callTo("bob");
        CallCast screen = opened();
        server.acceptMyCall();
        idle();

        screen.onBackPressed();
        idle();
        // The dialog is found by its tag; until its positive button is clicked the call stays in
        // CONFERENCE.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("HANGUP_DIALOG_FRAGMENT");
        assertEquals(CallState.CONFERENCE, state());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(CallState.IDLE, state());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedForAndGrantsUnmuteTheDevices() {
        // Restarts with true as the second argument; the test below skips this step, and its
        // screen makes no permission request.
        sdk.start("localhost", true);
        sdk.setDefaultAudioEnabled(true);
        sdk.setDefaultCameraEnabled(true);
        idle();
        loginAsAlice();
        server.callMe("bob");
        idle();
        CallCast screen = opened();
        String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        assertArrayEquals(asked, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Until the permissions are granted, both the microphone and the camera stay muted.
        assertTrue(sdk.isMicrophoneMuted() && sdk.isCameraMuted());

        // Audio is granted and the camera denied: the microphone is unmuted and audioAllowed is
        // set, while the camera stays muted.
        screen.onRequestPermissionsResult(CallCast.REPEATED_AUDIO_REQUEST, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(CallCast.audioAllowed);
        assertFalse(sdk.isMicrophoneMuted());
        assertTrue(sdk.isCameraMuted());
    }

    @Test
    public void permissionsAreNotAskedForWhenTheSdkDoesNotCheck() {
        server.callMe("bob");
        idle();
        CallCast screen = opened();
        assertNull(shadowOf(screen).getLastRequestedPermission());
        // Without that start no request is made, and audioAllowed stays false.
        assertFalse(CallCast.audioAllowed);
    }

    @Test
    public void failedLoginAndUnavailableServerAreToasted() {
        sdk.callTo("bob");
        CallCast screen = opened();

        // Errors that arrive while the call screen is open are shown as toasts over it.
        sdk.loginAs("alice", "wrong", false, false);
        idle();
        assertEquals(screen.getString(R.string.authentication_error), ShadowToast.getTextOfLatestToast());

        sdk.connectToServer("nowhere");
        idle();
        assertEquals(screen.getString(R.string.server_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
