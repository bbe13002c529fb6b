/* Stand-in for the maker's closed engine (com.vc.*): a participant's device status changed. */
package com.vc.intent;

public class EventDeviceStatusChangedConference {
    private final String peerId;
    private final DeviceStatus deviceStatus;

    public EventDeviceStatusChangedConference(String peerId, DeviceStatus deviceStatus) {
        this.peerId = peerId;
        this.deviceStatus = deviceStatus;
    }

    public String getPeerId() {
        return peerId;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    /** What a participant's devices offer. */
    public static final class DeviceStatus {
        private final boolean hasVideo;

        public DeviceStatus(boolean hasVideo) {
            this.hasVideo = hasVideo;
        }

        public boolean HasVideo() {
            return hasVideo;
        }
    }
}
