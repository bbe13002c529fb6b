/*
 * Gives the server-manager calls default bodies: every query and send reports false, and
 * scheduleLoginAs does nothing. Any working connection, login or logout must therefore come from a
 * class that overrides these methods.
 */
package com.prilavel.sdk.domain.network;

/**
 * Interface for the server manager.
 */
public class IServerManager {
    /**
     * Protected, so instances come only from subclasses or code in this package.
     */
    protected IServerManager() {}

    /**
     * @return true while there is a connection to the server.
     */
    public boolean isConnectedToServer() {
        return false;
    }

    /**
     * @return true while the user is logged in.
     */
    public boolean isLoggedIn() {
        return false;
    }

    /**
     * This method logs in as the given user.
     *
     * @return true if the login was sent.
     */
    public boolean loginAs(String username, String password, boolean isHashed, boolean enableAutoLogin) {
        // isHashed says whether password is already hashed, and enableAutoLogin asks for the login
        // to be repeated later.
        return false;
    }

    /**
     * This method logs in through a connection link built from the given parameters.
     */
    public void scheduleLoginAs(String login, String password, boolean encrypt, String callTo, boolean autoClose,
                                boolean tempLogin, boolean forceLogin, String domain, String hosts, boolean isPublic) {}

    /**
     * This method logs out.
     *
     * @return true if the logout was sent.
     */
    public boolean logout() {
        // Reports false here, the same as the other defaults, so a caller cannot tell "not sent"
        // apart from "not overridden".
        return false;
    }
}
