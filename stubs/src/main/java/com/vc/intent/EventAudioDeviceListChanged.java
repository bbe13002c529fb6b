/* Stand-in for the maker's closed engine (com.vc.*): the full list of audio device pairs changed. */
package com.vc.intent;

import com.vc.hwlib.audio.AudioDevicePair;
import java.util.List;

public class EventAudioDeviceListChanged {
    public final List<AudioDevicePair> fullList;

    public EventAudioDeviceListChanged(List<AudioDevicePair> fullList) {
        this.fullList = fullList;
    }
}
