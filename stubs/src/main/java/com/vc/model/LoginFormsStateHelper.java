/* Stand-in for the maker's closed engine (com.vc.*): the state of the login forms (server selection shown or not). */
package com.vc.model;

public final class LoginFormsStateHelper {
    private volatile boolean selectServer;

    LoginFormsStateHelper() {
    }

    public void setSelectServer(boolean selectServer) {
        this.selectServer = selectServer;
    }
}
