/* Stand-in for the maker's closed engine (com.vc.*): sends a login to the connected server. */
package com.vc.model;

import com.vc.jnilib.FSM;

public class LoginManager {

    /** True when the login was sent: a user is given and the server connection is up. */
    public boolean loginUser(String user, String password, boolean encrypted) {
        if (user == null || user.isEmpty()) return false;
        if (!FSM.isConnected(FSM.GetRealState())) return false;
        // reaches the stand-in server, which checks the account and answers with a LoginCallback.LoginResult
        return true;
    }
}
