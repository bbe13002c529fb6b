/*
 * Gives call-screen tests a speaker-and-earpiece device set, a way to open the call screen through
 * returnToCall from a plain host activity, and a lookup for the fragment the screen shows. The
 * SDK's controllers and the engine outlive each test. The After method therefore hangs up, idles,
 * destroys the screens and then puts every default and host customisation back, so no test
 * inherits another test's state.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.prilavel.sdk.presentation.activities.CallCast;
import com.vc.data.enums.AudioOutDeviceType;
import com.vc.hwlib.audio.AudioDeviceDescriptor;
import com.vc.hwlib.audio.AudioDevicePair;
import com.vc.hwlib.audio.PrilavelAudioManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The manager API's call screen as a host app opens it: returnToCall from one of its activities.
 * The SDK's controllers and the engine outlive a test, so each test's call, screens and defaults
 * are undone after it.
 */
public abstract class CallScreenTest extends SdkTest {
    /**
     * Both pairs share the same built-in microphone and differ only in the output descriptor and
     * its type.
     */
    protected static final AudioDevicePair SPEAKER = pair("Speaker", AudioOutDeviceType.SPEAKER);
    protected static final AudioDevicePair EARPIECE = pair("Earpiece", AudioOutDeviceType.QUIET_SPEAKER);

    private static AudioDevicePair pair(String name, AudioOutDeviceType type) {
        return new AudioDevicePair(new AudioDeviceDescriptor(name, true, type),
                new AudioDeviceDescriptor("Built-in microphone", false, null));
    }

    /** The device has a speaker and an earpiece; camera and microphone allowed, permissions checked. */
    protected static void allowDevices() {
        // This replaces the engine's device pairs directly, bypassing the Android audio shadows
        // AudioTest uses.
        PrilavelAudioManager.Instance().SetAudioDevicePairs(Arrays.asList(SPEAKER, EARPIECE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Permission checking is switched on here and switched off again in closeScreens.
        PrilaVelSDK.getConferenceManager().setNeedCheckPermission(true);
    }

    /** Opens the call screen the way a host activity does, through returnToCall. */
    protected CallCast openCallScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // returnToCall starts the screen from the given activity, so the intent is read from the
        // host's shadow and must name CallCast or the assertion fails.
        PrilaVelSDK.getConferenceManager().returnToCall(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CallCast.class.getName(), intent.getComponent().getClassName());
        return open(CallCast.class, intent);
    }

    /** The call screen's current fragment. */
    protected static Fragment shown(androidx.fragment.app.FragmentActivity screen) {
        // The call screen swaps its fragments inside container_call, so this returns whichever
        // fragment is showing now.
        return screen.getSupportFragmentManager().findFragmentById(R.id.container_call);
    }

    @After
    public void closeScreens() {
        PrilaVelSDK.getConferenceManager().hangup();
        // The idle runs before the screens are destroyed, so they get the end of the call first.
        idle();
        destroyScreens();
        PrilaVelSDK.getConferenceManager().setNeedCheckPermission(false);
        PrilaVelSDK.getAudioDeviceController().setDefaultMicEnabled(true);
        // null clears the default device and does not select a device.
        PrilaVelSDK.getAudioDeviceController().setDefaultAudioDevice(null);
        PrilaVelSDK.getVideoDeviceController().setDefaultCameraEnabled(true);
        PrilaVelSDK.getCallScreenController().setPlaceCallFragment(null);
        PrilaVelSDK.getCallScreenController().setConferenceFragment(null);
        PrilaVelSDK.getCallWindowController().setCallLayoutParams(null);
        PrilaVelSDK.getExtraButtonController().setNewExtraButtons(null);
    }
}
