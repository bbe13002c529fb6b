/*
 * Wraps one player-and-recorder pair for the application, and its toString gives the pair's text,
 * such as "Speaker" in AudioTest's output.
 */
package com.prilavel.sdk.domain.models;

import androidx.annotation.NonNull;

import com.vc.hwlib.audio.AudioDevicePair;

/**
 * One audio device combination (player and recorder) as the SDK hands it to the application.
 */
public class AudioDeviceInfo {
    private final AudioDevicePair audioDevicePair;

    public AudioDeviceInfo(AudioDevicePair audioDevicePair) {
        this.audioDevicePair = audioDevicePair;
    }

    public AudioDevicePair getAudioDevicePair() {
        return audioDevicePair;
    }

    @NonNull
    @Override
    public String toString() {
        // String.valueOf prints "null" when the pair is null instead of throwing.
        return String.valueOf(audioDevicePair);
    }
}
