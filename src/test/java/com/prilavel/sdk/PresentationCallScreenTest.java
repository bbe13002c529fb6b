/*
 * Checks the manager API's call activity against the engine. Each test logs alice in, drives a
 * call through the conference manager or the StandInServer, opens the call screen and reads which
 * fragment it shows, the engine's audio and video device state and the permissions it asked for.
 * Device defaults set through the SDK's controllers before the call must match what the engine's
 * audio and video managers report once the screen is open. Recreating the activity checks that its
 * view model outlives it, and button clicks check that hanging up, declining and back all end the
 * call and finish the activity.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.prilavel.sdk.domain.call.IConferenceManager;
import com.prilavel.sdk.domain.models.AudioDeviceInfo;
import com.prilavel.sdk.presentation.activities.CallCast;
import com.prilavel.sdk.presentation.fragments.ConferenceFragment;
import com.prilavel.sdk.presentation.fragments.IncomingCallFragment;
import com.prilavel.sdk.presentation.fragments.PlaceCallFragment;
import com.prilavel.sdk.presentation.viewmodels.CallViewModel;
import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.hwlib.video.VideoDeviceManager;
import com.vc.model.VCEngine;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

/** The manager API's call activity and its view model, with its place-call and incoming-call screens. */
public class PresentationCallScreenTest extends CallScreenTest {
    private final IConferenceManager calls = PrilaVelSDK.getConferenceManager();
    private final PrilavelAudioManager engineAudio = PrilavelAudioManager.Instance();
    /**
     * The engine's own device managers are read directly, so the assertions check the state the
     * engine acts on, not what the SDK's controllers report.
     */
    private final VideoDeviceManager engineVideo = VideoDeviceManager.Instance();

    @Before
    public void login() {
        loginAsAlice();
    }

    @Test
    public void returnToCallShowsTheScreenOfEachCallStateAndFinishesOnIdle() {
        calls.callTo("bob");
        idle();
        CallCast screen = openCallScreen();
        assertTrue(shown(screen) instanceof PlaceCallFragment);

        server.acceptMyCall();
        idle();
        // lifecycle() finds only screens that SdkTest.open() recorded; recreate() yields a new
        // activity instance, so the old reference is replaced.
        screen = lifecycle(screen).recreate().get();
        idle();
        assertTrue(shown(screen) instanceof ConferenceFragment);

        calls.hangup();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void devicesStartAsTheDefaultsSayWhenPermitted() {
        allowDevices();
        // Mic off, earpiece, speaker off; the camera default is left alone, so the asserts expect
        // the recorder and player muted, the earpiece pair current and video on.
        PrilaVelSDK.getAudioDeviceController().setDefaultMicEnabled(false);
        PrilaVelSDK.getAudioDeviceController().setDefaultAudioDevice(new AudioDeviceInfo(EARPIECE));
        PrilaVelSDK.getAudioDeviceController().setDefaultSpeakerEnabled(false);
        calls.callTo("bob");
        CallCast screen = openCallScreen();

        assertTrue(engineAudio.IsRecorderMuted());
        assertTrue(engineAudio.IsPlayerMuted());
        assertEquals(EARPIECE, engineAudio.GetCurrentAudioPair());
        assertTrue(engineVideo.IsVideoEnabled());
        // With the devices allowed, nothing is requested.
        assertNull(shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void deniedDeviceOnByDefaultIsAskedForAndOffByDefaultStaysOff() {
        // Checking is on but the devices are not allowed, so the screen must ask; only
        // RECORD_AUDIO is requested because the camera is off by default, and video stays off with
        // camera permission still not granted.
        calls.setNeedCheckPermission(true);
        PrilaVelSDK.getVideoDeviceController().setDefaultCameraEnabled(false);
        calls.callTo("bob");
        CallCast screen = openCallScreen();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertFalse(engineVideo.IsVideoEnabled());
        assertFalse(engineVideo.IsCameraPermissionGranted());

        // Granting the microphone unmutes the recorder, since its default was left on.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(engineAudio.IsRecordPermissionGranted());
        assertFalse(engineAudio.IsRecorderMuted());
    }

    @Test
    public void withoutPermissionChecksMicrophoneAndCameraStartOff() {
        allowDevices();
        // With checks off, the microphone stays muted and the camera off even though both are
        // permitted.
        calls.setNeedCheckPermission(false);
        calls.callTo("bob");
        openCallScreen();
        assertTrue(engineAudio.IsRecorderMuted());
        assertFalse(engineVideo.IsVideoEnabled());
    }

    @Test
    public void devicesArePreparedOnlyOncePerCall() {
        allowDevices();
        calls.callTo("bob");
        openCallScreen();
        // The mic is muted on the place-call screen and the call is then accepted; it stays muted,
        // so entering the conference does not reapply the default mic setting.
        PrilaVelSDK.getAudioDeviceController().muteMicrophone(true);

        server.acceptMyCall();
        idle();
        assertTrue(PrilaVelSDK.getAudioDeviceController().isMicrophoneMuted());
    }

    @Test
    public void rotatedScreenKeepsItsCall() {
        server.callMe("bob");
        idle();
        CallCast screen = openCallScreen();
        // The view model is fetched from the first activity instance; after recreate the provider
        // returns the same object, and it is still registered on the default EventBus.
        CallViewModel model = new ViewModelProvider(screen).get(CallViewModel.class);

        screen = lifecycle(screen).recreate().get();
        idle();
        assertTrue(shown(screen) instanceof IncomingCallFragment);
        assertSame(model, new ViewModelProvider(screen).get(CallViewModel.class));
        assertTrue(EventBus.getDefault().isRegistered(model));
    }

    @Test
    public void backEndsTheCallAndCloses() {
        calls.callTo("bob");
        server.acceptMyCall();
        idle();
        CallCast screen = openCallScreen();

        // Back both ends the call, so isInConference is false and onConferenceEnd is recorded, and
        // finishes the screen.
        screen.onBackPressed();
        idle();
        assertFalse(calls.isInConference());
        assertTrue(events.calls.contains("onConferenceEnd()"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void placeCallScreenShowsTheSelfViewAndHangsUp() {
        allowDevices();
        calls.callTo("bob");
        CallCast screen = openCallScreen();
        View view = shown(screen).requireView();
        View selfView = view.findViewById(R.id.gfx_surface_view);
        assertEquals(View.VISIBLE, selfView.getVisibility());
        PrilaVelSDK.getVideoDeviceController().muteCamera(true);
        idle();
        // Muting the camera makes the self view INVISIBLE rather than GONE, so it keeps its place
        // in the layout.
        assertEquals(View.INVISIBLE, selfView.getVisibility());

        view.findViewById(R.id.hangup_button).performClick();
        idle();
        // Hanging up is checked on the engine's own conference manager, which reports idle.
        assertTrue(VCEngine.getManagers().getAppLogic().getConferenceManager().isIdle());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void incomingCallScreenNamesTheCallerAndAccepts() {
        allowDevices();
        PrilaVelSDK.getVideoDeviceController().setDefaultCameraEnabled(false);
        server.callMe("bob");
        idle();
        CallCast screen = openCallScreen();
        assertTrue(shown(screen) instanceof IncomingCallFragment);
        View view = shown(screen).requireView();
        // The caller's name is the display name the StandInServer holds for bob's account.
        assertEquals("Bob", ((TextView) view.findViewById(R.id.caller_name)).getText().toString());
        // The camera default was turned off above, so the self view is invisible on the incoming
        // screen.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.gfx_surface_view).getVisibility());

        view.findViewById(R.id.btn_accept).performClick();
        // The connecting status is set at click time, before idle() lets the engine answer; after
        // idle the call is in conference and the conference fragment has replaced the incoming
        // one.
        assertEquals(screen.getString(com.prilavel.media.R.string.msg_connecting),
                ((TextView) view.findViewById(R.id.call_status)).getText().toString());
        idle();
        assertTrue(calls.isInConference());
        assertTrue(shown(screen) instanceof ConferenceFragment);
    }

    @Test
    public void incomingCallDeclinedEndsItAndCloses() {
        server.callMe("bob");
        idle();
        CallCast screen = openCallScreen();
        shown(screen).requireView().findViewById(R.id.btn_decline).performClick();
        idle();
        assertTrue(events.calls.contains("onConferenceEnd()"));
        assertTrue(screen.isFinishing());
    }
}
