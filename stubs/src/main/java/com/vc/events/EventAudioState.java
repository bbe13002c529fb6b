/* Stand-in for the maker's closed engine (com.vc.*): the full audio state: mutes, selected pair and all pairs. */
package com.vc.events;

import com.vc.hwlib.audio.AudioDevicePair;
import java.util.List;

public class EventAudioState {
    public final boolean MutePlayer;
    public final boolean MuteRecorder;
    public final AudioDevicePair SelectedPair;
    public final List<AudioDevicePair> AudioPairs;

    public EventAudioState(boolean mutePlayer, boolean muteRecorder, AudioDevicePair selectedPair, List<AudioDevicePair> audioPairs) {
        this.MutePlayer = mutePlayer;
        this.MuteRecorder = muteRecorder;
        this.SelectedPair = selectedPair;
        this.AudioPairs = audioPairs;
    }
}
