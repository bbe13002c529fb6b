package com.prilavel.sdk.domain.devices;

import com.prilavel.sdk.domain.models.AudioDeviceInfo;

/**
 * Interface for managing audio devices.
 */
public class IAudioDeviceController {
    /**
     * Protected, so instances come only from subclasses or code in this package.
     */
    protected IAudioDeviceController() {}

    /**
     * This method allows initializing the receiving events of device states.
     */
    public void requestAudioState() {}

    /**
     * This method - shows if the microphone is turned on or turned off.
     */
    public boolean isMicrophoneMuted() {
        // This base body always reports false, meaning not muted.
        return false;
    }

    /**
     * This method - shows if the microphone is turned on by default.
     */
    public boolean isMicEnabledByDefault() {
        // This base body always reports false, whatever setDefaultMicEnabled was given.
        return false;
    }

    /**
     * This method allows configure if the microphone is switched on by default or not.
     */
    public void setDefaultMicEnabled(boolean isEnabled) {}

    /**
     * This method allows switching on or switching off the microphone.
     */
    public void muteMicrophone(boolean mute) {}

    /**
     * This method - shows if the speaker is turned on by default.
     */
    public boolean isSpeakerEnabledByDefault() {
        // This base body always reports false, whatever setDefaultSpeakerEnabled was given.
        return false;
    }

    /**
     * This method allows configure if the speaker is switched on by default or not.
     */
    public void setDefaultSpeakerEnabled(boolean isEnabled) {}

    /**
     * This method allows switching on or switching off the speaker.
     */
    public void muteSpeaker(boolean mute) {}

    /**
     * This method - shows which audio device will be selected by default.
     */
    public AudioDeviceInfo getDefaultAudioDevice() {
        // This base body returns null, so callers must handle having no default device.
        return null;
    }

    /**
     * This method allows configuring the audio device that will be selected by default
     * */
    public void setDefaultAudioDevice(AudioDeviceInfo audioDeviceInfo) {}

    /**
     * This method allows changing the audio device selected at the moment.
     */
    public void changeAudioDevice(AudioDeviceInfo audioDeviceInfo) {}
}
