/*
 * Tests microphone, camera and speaker control and the audio device list through the instance API.
 * Before each test a built-in speaker and earpiece are plugged into Robolectric's AudioManager and
 * the callbacks from that setup are cleared. The tests then check listing, switching, defaults and
 * mutes both against the SDK's getters and against the PrilavelAudioManager and VideoDeviceManager
 * singletons.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.prilavel.sdk.gui.activities.CallCast;
import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.hwlib.video.VideoDeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.List;

/** Microphone, camera and speaker; audio devices. */
public class InstanceDevicesTest extends InstanceSdkTest {
    /**
     * The shadow of the application's AudioManager, through which tests plug in output and input
     * devices.
     */
    private ShadowAudioManager audio;

    @Before
    public void plugInTheSpeakerAndEarpiece() {
        // (Robolectric's AudioDeviceInfoBuilder makes no built-in microphone: its type comes out unknown)
        audio = shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE));
        // Speaker goes in before earpiece, which is the order the device list reports; the calls
        // are cleared so callbacks caused by this setup do not count in tests.
        audio.addOutputDevice(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), true);
        audio.addOutputDevice(device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE), true);
        idle();
        heard.calls.clear();
    }

    private static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    @Test
    public void devicesAreListedSwitchedAndFollowed() {
        List<com.prilavel.sdk.domain.models.AudioDeviceInfo> devices = sdk.getAudioDevices();
        assertEquals("[Speaker, Earpiece]", devices.toString());
        assertEquals("Speaker", sdk.getCurrentAudioDevice().toString());

        // The speaker is muted just before the switch, to show that moving to the earpiece unmutes
        // the player.
        sdk.muteSpeaker(true);
        sdk.setAudioDevice(devices.get(1));
        idle();
        assertEquals("[onAudioPairChanged(Earpiece)]", heard.of("onAudioPairChanged").toString());
        assertEquals("Earpiece", sdk.getCurrentAudioDevice().toString());
        assertFalse("a device is switched to unmuted", PrilavelAudioManager.Instance().IsPlayerMuted());
        // The default device is kept apart from the current one and can be set to a device that is
        // not in use.
        sdk.setDefaultAudioDevice(devices.get(1));
        assertEquals("Earpiece", sdk.getDefaultAudioDevice().toString());

        // A wired headset with both an output and an input joins the list, goes to its head, and
        // the last onAudioDeviceListChanged carries exactly the new list.
        audio.addOutputDevice(device(AudioDeviceInfo.TYPE_WIRED_HEADSET), true);
        audio.addInputDevice(device(AudioDeviceInfo.TYPE_WIRED_HEADSET), true);
        idle();
        devices = sdk.getAudioDevices();
        assertEquals(3, devices.size());
        assertTrue(devices.get(0).toString().startsWith("Wired headset"));
        List<String> lists = heard.of("onAudioDeviceListChanged");
        assertEquals("onAudioDeviceListChanged(" + devices + ")", lists.get(lists.size() - 1));
    }

    @Test
    public void defaultsAndMutesOfMicrophoneCameraAndSpeaker() {
        // With all three defaults off, every is-muted getter reports true before any call.
        sdk.setDefaultAudioEnabled(false);
        sdk.setDefaultCameraEnabled(false);
        sdk.setDefaultSpeakerEnabled(false);
        assertTrue(sdk.isMicrophoneMuted());
        assertTrue(sdk.isCameraMuted());
        assertTrue(sdk.isSpeakerMuted());

        sdk.muteMicrophone(true);
        assertTrue(PrilavelAudioManager.Instance().IsRecorderMuted());
        sdk.muteMicrophone(false);
        assertFalse(sdk.isMicrophoneMuted());
        assertFalse(PrilavelAudioManager.Instance().IsRecorderMuted());
        sdk.muteCamera(false);
        assertFalse(sdk.isCameraMuted());
        assertTrue(VideoDeviceManager.Instance().IsVideoEnabled());

        // in a call the speaker's own state counts, not the default
        loginAsAliceHere();
        server.callMe("bob");
        idle();
        // accepted on the call screen the engine opens, which applies the speaker default
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CallCast> screen = Robolectric.buildActivity(CallCast.class, shadowOf(app).getNextStartedActivity()).setup();
        sdk.acceptCall(true);
        idle();
        // The player is muted because the default speaker was turned off above; after that,
        // muteSpeaker drives both the getter and the player.
        assertTrue(PrilavelAudioManager.Instance().IsPlayerMuted());
        sdk.muteSpeaker(false);
        assertFalse(sdk.isSpeakerMuted());
        assertFalse(PrilavelAudioManager.Instance().IsPlayerMuted());
        sdk.muteSpeaker(true);
        assertTrue(sdk.isSpeakerMuted());
        assertTrue(PrilavelAudioManager.Instance().IsPlayerMuted());
        // The screen is torn down so its activity does not carry over into other tests.
        screen.pause().stop().destroy();
    }
}
