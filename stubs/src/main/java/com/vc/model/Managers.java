/* Stand-in for the maker's closed engine (com.vc.*): holds the engine's manager groups (logic, data, hardware). */
package com.vc.model;

public final class Managers {
    private AppLogic appLogic;
    private AppData data;
    private Hardware hardware;

    Managers() {
    }

    /** Creates every manager group not created yet. */
    public void checkManagers() {
        getAppLogic();
        getData();
        getHardware();
    }

    public synchronized AppLogic getAppLogic() {
        if (appLogic == null) appLogic = new AppLogic();
        return appLogic;
    }

    public synchronized AppData getData() {
        if (data == null) data = new AppData();
        return data;
    }

    public synchronized Hardware getHardware() {
        if (hardware == null) hardware = new Hardware();
        return hardware;
    }
}
