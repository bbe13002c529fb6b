/* Stand-in for the maker's closed engine (com.vc.*): the result of a login (0: success). */
package com.vc.intent;

public class EventLogin {
    private final int loginResult;
    private final String userId;

    public EventLogin(int loginResult, String userId) {
        this.loginResult = loginResult;
        this.userId = userId;
    }

    public int getLoginResult() {
        return loginResult;
    }

    public String getUserId() {
        return userId;
    }
}
