/* Stand-in for the maker's closed engine (com.vc.*): the engine's hardware managers; here the vibration. */
package com.vc.model;

public final class Hardware {
    private final VibrationManager vibrationManager = new VibrationManager();

    Hardware() {
    }

    public VibrationManager getVibrationManager() {
        return vibrationManager;
    }
}
