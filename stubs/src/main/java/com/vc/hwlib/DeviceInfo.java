/* Stand-in for the maker's closed engine (com.vc.*): this device's maker and model. */
package com.vc.hwlib;

import android.os.Build;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
