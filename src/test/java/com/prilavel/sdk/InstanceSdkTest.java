/*
 * Base for instance-API tests: it attaches the heard recorder before each test, detaches it after,
 * and offers a login helper that waits for the login.
 */
package com.prilavel.sdk;

import org.junit.After;
import org.junit.Before;

/** The started SDK as SdkTest runs it, with a listener of every instance-API callback attached too. */
public abstract class InstanceSdkTest extends SdkTest {
    protected final InstanceRecorder heard = new InstanceRecorder();

    @Before
    public void listen() {
        sdk.addPrilavelListener(heard);
    }

    @After
    public void stopListening() {
        // Detaching stops this recorder from receiving callbacks during later tests.
        sdk.removePrilavelListener(heard);
    }

    /** Logs in as alice through the instance API. */
    protected void loginAsAliceHere() {
        sdk.loginAs("alice", "secret", false, false);
        // idle lets the login finish before the test goes on.
        idle();
    }
}
