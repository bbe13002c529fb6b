/* Stand-in for the maker's closed engine (com.vc.*): the engine's logic managers: commands, calls, connection. */
package com.vc.model;

import com.vc.jnilib.convention.JniMethodConvention;

public final class AppLogic {
    private final JniMethodConvention jniManager = new JniMethodConvention();
    private final EngineConferenceManager conferenceManager = new EngineConferenceManager();
    private final ConnectionChangesHandler connectionChangesHandler = new ConnectionChangesHandler();
    private final LoginFormsStateHelper loginFormsStateHelper = new LoginFormsStateHelper();
    private final CheckNetworkHelper checkNetworkHelper = new CheckNetworkHelper();

    AppLogic() {
    }

    public JniMethodConvention getJniManager() {
        return jniManager;
    }

    public EngineConferenceManager getConferenceManager() {
        return conferenceManager;
    }

    public ConnectionChangesHandler getConnectionChangesHandler() {
        return connectionChangesHandler;
    }

    public LoginFormsStateHelper getLoginFormsStateHelper() {
        return loginFormsStateHelper;
    }

    public CheckNetworkHelper getCheckNetworkHelper() {
        return checkNetworkHelper;
    }
}
