/* Stand-in for the maker's closed engine (com.vc.*): a player and a recorder used together. */
package com.vc.hwlib.audio;

import androidx.annotation.NonNull;

import java.util.Objects;

public class AudioDevicePair {
    private final AudioDeviceDescriptor output;
    private final AudioDeviceDescriptor input;

    public AudioDevicePair(AudioDeviceDescriptor output, AudioDeviceDescriptor input) {
        this.output = output;
        this.input = input;
    }

    /** The player. */
    public AudioDeviceDescriptor GetOutputDevice() {
        return output;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AudioDevicePair)) return false;
        AudioDevicePair p = (AudioDevicePair) o;
        return output.equals(p.output) && Objects.equals(input, p.input);
    }

    @Override
    public int hashCode() {
        return output.hashCode() * 31 + Objects.hashCode(input);
    }

    /** For example "Speaker + Built-in microphone". */
    @NonNull
    @Override
    public String toString() {
        return input != null ? output.getName() + " + " + input.getName() : output.getName();
    }
}
