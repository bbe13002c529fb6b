/* Stand-in for the maker's closed engine (com.vc.*): one audio device: its name, direction and kind. */
package com.vc.hwlib.audio;

import androidx.annotation.NonNull;

import com.vc.data.enums.AudioOutDeviceType;

public class AudioDeviceDescriptor {
    /** The kind of device; for a recorder, the kind of output it belongs with (a headset's microphone: its headset). */
    public final AudioOutDeviceType m_typeOut;
    private final String name;
    private final boolean output;

    public AudioDeviceDescriptor(String name, boolean output, AudioOutDeviceType type) {
        this.name = name;
        this.output = output;
        this.m_typeOut = type;
    }

    public String getName() {
        return name;
    }

    public boolean isOutput() {
        return output;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AudioDeviceDescriptor)) return false;
        AudioDeviceDescriptor d = (AudioDeviceDescriptor) o;
        return output == d.output && m_typeOut == d.m_typeOut && name.equals(d.name);
    }

    @Override
    public int hashCode() {
        return (name.hashCode() * 31 + (m_typeOut != null ? m_typeOut.hashCode() : 0)) * 31 + (output ? 1 : 0);
    }

    @NonNull
    @Override
    public String toString() {
        return name;
    }
}
