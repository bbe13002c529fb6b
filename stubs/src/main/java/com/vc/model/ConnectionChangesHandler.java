/* Stand-in for the maker's closed engine (com.vc.*): connects to the server stored in the preferences. */
package com.vc.model;

import android.content.Context;

import com.vc.data.preference.PreferencesManager;
import com.vc.jnilib.FSM;
import com.vc.server.StandInServer;

public final class ConnectionChangesHandler {
    private volatile String host = "";

    ConnectionChangesHandler() {
    }

    public void updateServerConnection() {
        updateServerConnection(false);
    }

    /**
     * Connects to the first host of the stored server list. Without force, an existing
     * connection to the same host is kept.
     */
    public void updateServerConnection(boolean force) {
        Context context = VCEngine.appInfo().getAppCtx();
        if (context == null) return;
        String server = firstHost(new PreferencesManager(context).getServerIp());
        if (server.isEmpty()) return;
        if (!force && server.equals(host) && FSM.isConnected(FSM.GetRealState())) return;
        host = server;
        FSM.SetState(FSM.State.connecting);
        StandInServer.get().connect(server);
    }

    /** The host of the last connection. */
    public String getHost() {
        return host;
    }

    /** Logged in, with the connection up. */
    public boolean isLoggedInOnlineMode() {
        return FSM.isLoggedIn(FSM.GetRealState());
    }

    private static String firstHost(String servers) {
        if (servers == null) return "";
        for (String s : servers.split(",")) {
            if (!s.trim().isEmpty()) return s.trim();
        }
        return "";
    }
}
