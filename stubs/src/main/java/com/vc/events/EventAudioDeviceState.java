/* Stand-in for the maker's closed engine (com.vc.*): player and recorder mute and the current audio pair. */
package com.vc.events;

import com.vc.hwlib.audio.AudioDevicePair;

public class EventAudioDeviceState {
    public final boolean PlayerIsMute;
    public final boolean RecorderIsMute;
    public final AudioDevicePair CurrentPair;

    public EventAudioDeviceState(boolean playerIsMute, boolean recorderIsMute, AudioDevicePair currentPair) {
        this.PlayerIsMute = playerIsMute;
        this.RecorderIsMute = recorderIsMute;
        this.CurrentPair = currentPair;
    }
}
