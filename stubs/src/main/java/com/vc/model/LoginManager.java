/* Stand-in for the maker's closed engine (com.vc.*): sends a login to the connected server. */
package com.vc.model;

import com.vc.jnilib.FSM;
import com.vc.server.StandInServer;

public class LoginManager {

    /** True when the login was sent: a user is given and the server connection is up. */
    public boolean loginUser(String user, String password, boolean encrypted) {
        if (user == null || user.isEmpty()) return false;
        if (!FSM.isConnected(FSM.GetRealState())) return false;
        StandInServer.get().login(user, password);
        return true;
    }
}
