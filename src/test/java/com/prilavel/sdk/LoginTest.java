/*
 * Tests logging in and out through the server manager, checked with the callbacks recorded in
 * events and with isLoggedIn. It covers a repeated logout, a wrong password and a scheduled login
 * that connects first.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilavel.sdk.domain.network.IServerManager;

import org.junit.Test;

/** Logging in and out. */
public class LoginTest extends SdkTest {
    private final IServerManager servers = PrilaVelSDK.getServerManager();

    @Test
    public void loginWithTheRightPasswordThenLogoutIsReportedOnce() {
        assertTrue(servers.loginAs("alice", "secret", false, false));
        idle();
        assertTrue(events.calls.contains("onLogin(true, alice@localhost)"));
        assertTrue(servers.isLoggedIn());

        // The first logout returns true, and the second one adds no further onLogout.
        assertTrue(servers.logout());
        servers.logout();
        idle();
        assertFalse(servers.isLoggedIn());
        assertEquals(1, events.of("onLogout").size());
    }

    @Test
    public void wrongPasswordIsRefused() {
        servers.loginAs("alice", "guess", false, false);
        idle();
        assertEquals("[onLogin(false, alice@localhost)]", events.of("onLogin").toString());
        assertFalse(servers.isLoggedIn());
    }

    @Test
    public void scheduledLoginConnectsAndLogsIn() {
        server.addAccount("carol", "p+ss", "Carol");
        // A password containing '+' has to survive the scheduled path and still log carol in.
        servers.scheduleLoginAs("carol", "p+ss", false, "", false, false, false, "localhost", "localhost", false);
        idle();
        assertTrue(events.calls.contains("onLogin(true, carol@localhost)"));
    }
}
