/* Stand-in for the maker's closed engine (com.vc.*): camera enabled and capturing state. */
package com.vc.events;

public class EventVideoManagerState {
    public final boolean VideoEnabled;
    public final boolean CurrentDeviceCapturing;

    public EventVideoManagerState(boolean videoEnabled, boolean currentDeviceCapturing) {
        this.VideoEnabled = videoEnabled;
        this.CurrentDeviceCapturing = currentDeviceCapturing;
    }
}
