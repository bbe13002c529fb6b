/* Stand-in for the maker's closed engine (com.vc.*): an audio device was picked in the device list. */
package com.vc.events;

import com.vc.hwlib.audio.AudioDevicePair;

public class EventAudioDeviceButtonClicked {
    public final AudioDevicePair audioDevicePair;

    public EventAudioDeviceButtonClicked(AudioDevicePair audioDevicePair) {
        this.audioDevicePair = audioDevicePair;
    }
}
