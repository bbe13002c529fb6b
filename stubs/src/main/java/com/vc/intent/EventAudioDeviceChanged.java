/* Stand-in for the maker's closed engine (com.vc.*): an audio device was plugged in or out. */
package com.vc.intent;

import com.vc.hwlib.audio.AudioDeviceDescriptor;

public class EventAudioDeviceChanged {
    public final AudioDeviceDescriptor device;

    public EventAudioDeviceChanged(AudioDeviceDescriptor device) {
        this.device = device;
    }
}
