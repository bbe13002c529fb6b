/* Stand-in for the maker's closed engine (com.vc.*): devices whose proximity sensor must not be used (the stand-in knows of none). */
package com.vc.hwlib.sensors;

import com.vc.model.DeviceModel;

import java.util.ArrayList;

public final class ProximitySensorBlacklist {
    private static ProximitySensorBlacklist instance;
    private final ArrayList<DeviceModel> blackList = new ArrayList<>();

    private ProximitySensorBlacklist() {
    }

    public static synchronized ProximitySensorBlacklist getInstance() {
        if (instance == null) {
            instance = new ProximitySensorBlacklist();
        }
        return instance;
    }

    /** A copy, so callers cannot change the list. */
    public ArrayList<DeviceModel> getBlackList() {
        return new ArrayList<>(blackList);
    }
}
