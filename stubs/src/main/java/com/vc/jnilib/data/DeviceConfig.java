/* Stand-in for the maker's closed engine (com.vc.*): device settings; here only why a device setting changed. */
package com.vc.jnilib.data;

public final class DeviceConfig {

    public enum DeviceChangingCause {
        USER,
        START,
        AUTO
    }

    private DeviceConfig() {
    }
}
