/* Stand-in for the maker's closed engine (com.vc.*): the result of a login. */
package com.vc.events;

import com.vc.jnilib.callbacks.LoginCallback;

public class EventLoginNotify {
    public final LoginCallback.LoginResult LoginResult;
    public final String UserId;

    public EventLoginNotify(LoginCallback.LoginResult loginResult, String userId) {
        this.LoginResult = loginResult;
        this.UserId = userId;
    }
}
