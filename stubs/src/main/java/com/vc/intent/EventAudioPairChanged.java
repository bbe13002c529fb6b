/* Stand-in for the maker's closed engine (com.vc.*): an audio device pair was switched on or off. */
package com.vc.intent;

import com.vc.hwlib.audio.AudioDevicePair;

public class EventAudioPairChanged {
    public final AudioDevicePair pair;
    public final boolean enabled;

    public EventAudioPairChanged(AudioDevicePair pair, boolean enabled) {
        this.pair = pair;
        this.enabled = enabled;
    }
}
