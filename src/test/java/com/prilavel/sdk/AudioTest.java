/*
 * Checks the audio controller against three emulated Android devices: a speaker, a built-in
 * microphone and a wired headset. Before each test the devices are plugged, the looper is idled
 * and alice logs in. The test then covers the state request, the defaults and mutes outside a
 * call, and the mute and device-change callbacks inside an accepted call.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.prilavel.sdk.domain.devices.IAudioDeviceController;
import com.prilavel.sdk.domain.models.AudioDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.List;

/** Audio devices and mutes. */
public class AudioTest extends SdkTest {
    private final IAudioDeviceController audio = PrilaVelSDK.getAudioDeviceController();

    @Before
    public void plugDevices() {
        ShadowAudioManager device = shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE));
        device.addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build(), true);
        device.addInputDevice(AudioDeviceInfoBuilder.newBuilder().setType(android.media.AudioDeviceInfo.TYPE_BUILTIN_MIC).build(), true);
        device.addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET).build(), true);
        // This idle lets the SDK take in the device notifications before login, so the
        // combinations exist when the test asks for them.
        idle();
        loginAsAlice();
    }

    @Test
    public void stateDevicesAndMutesFollowTheEngine() {
        audio.requestAudioState();
        // Two combinations come back, with the wired headset listed first and the current one,
        // Speaker, listed last.
        assertEquals("[onAudioDeviceResponse(false, false, Speaker, [Wired headset (robolectric), Speaker])]",
                events.of("onAudioDeviceResponse").toString());

        // outside a call the defaults answer and mutes wait for a call
        audio.setDefaultMicEnabled(false);
        assertTrue(audio.isMicrophoneMuted());
        assertFalse(audio.isMicEnabledByDefault());
        audio.muteMicrophone(false);
        assertTrue(audio.isMicrophoneMuted());
        // This reaches into the concrete controller's audioDevices field, so the test depends on
        // that class and its field.
        List<AudioDeviceInfo> devices = ((com.prilavel.sdk.data.devices.AudioDeviceController) audio).audioDevices;
        audio.setDefaultAudioDevice(devices.get(0));
        // Outside a call the default device is simply stored and read back.
        assertEquals(devices.get(0), audio.getDefaultAudioDevice());

        server.callMe("bob");
        idle();
        PrilaVelSDK.getConferenceManager().acceptCall(true);
        // The log is cleared here so that only the callbacks caused by the mute and the device
        // change are compared.
        events.calls.clear();
        audio.muteMicrophone(true);
        assertTrue(audio.isMicrophoneMuted());
        // devices.get(0) is the wired headset, so the change reports two Speaker updates with the
        // recorder muted. Then comes onAudioDeviceChanged to the headset and one more update for
        // it.
        audio.changeAudioDevice(devices.get(0));
        // muted microphone, player unmuted for the new device, the device changed
        assertEquals("[onAudioDeviceUpdate(false, true, Speaker), onAudioDeviceUpdate(false, true, Speaker), "
                + "onAudioDeviceChanged(false, Wired headset (robolectric)), onAudioDeviceUpdate(false, true, Wired headset (robolectric))]",
                events.calls.toString());
    }
}
