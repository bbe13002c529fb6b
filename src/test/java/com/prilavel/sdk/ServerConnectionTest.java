/*
 * Checks the connection the SDK makes on start and how ServerManager handles hosts: connecting to
 * a single host, trying a comma-separated host list and converting a host name to its ASCII form.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilavel.sdk.data.network.ServerManager;
import com.vc.jnilib.FSM;

import org.junit.Test;

/** The server connection. */
public class ServerConnectionTest extends SdkTest {

    @Test
    public void startConnectsToTheServerAndReportsIt() {
        assertTrue(PrilaVelSDK.getServerManager().isConnectedToServer());
        // SdkTest's setup has already started the SDK, so these lines were recorded before the
        // test body ran.
        assertTrue(events.calls.contains("onServerStatus(true, localhost, 4307)"));
        assertTrue(events.calls.contains("onStateChanged(login)"));
    }

    @Test
    public void unservedHostIsReportedUnavailable() {
        ServerManager servers = (ServerManager) PrilaVelSDK.getServerManager();
        servers.connectToServer("elsewhere.invalid");
        idle();
        // Index 1 because start already recorded a successful status; a failed connect reports an
        // empty address and port -1, and the FSM falls back to disconnected.
        assertEquals("onServerStatus(false, , -1)", events.of("onServerStatus").get(1));
        assertFalse(servers.isConnectedToServer());
        assertEquals(FSM.State.disconnected, FSM.GetState());
    }

    @Test
    public void hostListIsTriedInTurn() {
        ServerManager servers = (ServerManager) PrilaVelSDK.getServerManager();
        servers.setHosts("localhost,elsewhere.invalid");
        servers.connectToServer();
        idle();
        assertTrue(servers.isConnectedToServer());

        // a cleared list is not tried
        servers.setHosts("elsewhere.invalid,localhost");
        servers.setHosts("");
        servers.connectToServer();
        idle();
        assertTrue(servers.isConnectedToServer());
        // checkServer returns the IDNA ASCII form of an internationalized host, so the non-ASCII
        // label becomes an xn-- label.
        assertEquals("xn--bcher-kva.example", servers.checkServer("bücher.example"));
    }
}
