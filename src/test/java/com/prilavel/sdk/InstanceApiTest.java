/*
 * Checks the instance API's lifecycle against the test server. App state callbacks change alice's
 * presence, stop and start log out and reconnect, login and logout reach both listener families
 * once, and a scheduled login runs through the scheme service. heard and events each record one
 * listener family's calls; they are inherited, not declared here.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vc.data.enums.PresenceStatus;
import com.vc.service.ExternalSchemeHelperService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The instance API's start, stop, app state, connection and login. */
public class InstanceApiTest extends InstanceSdkTest {

    @Test
    public void appStateSetsMyStatusOnTheServer() {
        loginAsAliceHere();
        assertEquals(PresenceStatus.ONLINE, server.getStatus("alice"));
        // Going to the background and destroying the app set the server status to OFFLINE; coming
        // to the foreground restores ONLINE.
        sdk.onAppBackground();
        assertEquals(PresenceStatus.OFFLINE, server.getStatus("alice"));
        sdk.onAppForeground();
        assertEquals(PresenceStatus.ONLINE, server.getStatus("alice"));
        sdk.onAppDestroy();
        assertEquals(PresenceStatus.OFFLINE, server.getStatus("alice"));
    }

    @Test
    public void backgroundDuringACallKeepsMyStatus() {
        loginAsAliceHere();
        server.callMe("bob");
        idle();
        // While an incoming call is under way, going to the background leaves the status ONLINE.
        sdk.onAppBackground();
        assertEquals(PresenceStatus.ONLINE, server.getStatus("alice"));
    }

    @Test
    public void stopLogsOutAndStartConnectsAgain() {
        loginAsAliceHere();
        sdk.stop();
        idle();
        assertFalse(PrilaVelSDK.isStarted());
        assertEquals(PresenceStatus.OFFLINE, server.getStatus("alice"));
        assertFalse(sdk.isLoggedIn());

        // After stop the SDK can be started again, and login works as before.
        sdk.start("localhost", false);
        idle();
        assertTrue(sdk.isConnectedToServer());
        loginAsAliceHere();
        assertEquals(PresenceStatus.ONLINE, server.getStatus("alice"));
    }

    @Test
    public void loginAndLogoutAreReportedOnceToEachFamily() {
        sdk.connectToServer("localhost");
        idle();
        assertTrue(sdk.isConnectedToServer());
        // The server status callback carries the host and the port.
        assertTrue(heard.calls.contains("onServerStatus(true, localhost, 4307)"));

        assertTrue(sdk.loginAs("alice", "secret", false, false));
        idle();
        assertTrue(sdk.isLoggedIn());
        assertEquals("[onLogin(true, alice@localhost)]", heard.of("onLogin").toString());
        assertEquals("[onLogin(true, alice@localhost)]", events.of("onLogin").toString());
        assertTrue(heard.calls.contains("onStateChanged(LOGIN_SUCCESS, 0)"));

        assertTrue(sdk.logout());
        // The first logout returns true; the second is not reported again, so each family hears
        // onLogout once.
        sdk.logout();
        idle();
        assertFalse(sdk.isLoggedIn());
        assertEquals(1, heard.of("onLogout").size());
        assertEquals(1, events.of("onLogout").size());
    }

    @Test
    public void wrongPasswordIsReportedAsAFailedLogin() {
        sdk.loginAs("alice", "guess", false, false);
        idle();
        assertEquals("[onLogin(false, alice@localhost)]", heard.of("onLogin").toString());
    }

    @Test
    public void scheduledLoginRunsThroughTheSchemeService() {
        // Only schedules the login by starting ExternalSchemeHelperService; the test builds and
        // starts that service by hand, and the login happens there.
        sdk.scheduleLoginAs("bob", "pass", false, "", false, false, false, "localhost", "localhost", false);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(ExternalSchemeHelperService.class, started).create().startCommand(0, 1);
        idle();
        assertEquals("[onLogin(true, bob@localhost)]", heard.of("onLogin").toString());
        assertTrue(sdk.isLoggedIn());
    }
}
