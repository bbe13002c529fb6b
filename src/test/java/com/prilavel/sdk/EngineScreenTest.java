/*
 * Base for tests that use the call activity the engine opens. opened builds that activity from the
 * last started intent, while state and shown read the engine's call state and the fragment in the
 * call container. closeScreens runs after every test so no screen or call carries into the next
 * one.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.prilavel.sdk.gui.activities.CallCast;
import com.vc.data.enums.CallState;
import com.vc.model.VCEngine;

import org.junit.After;

/** The SDK with the call activity the engine opens; screens and calls are closed after each test. */
public abstract class EngineScreenTest extends SdkTest {
    @After
    public void closeScreens() {
        destroyScreens();
        // Ends any call a test left open so the next test starts idle; idle lets that teardown
        // finish.
        VCEngine.getManagers().getAppLogic().getConferenceManager().finishCall(false, false);
        idle();
    }

    /** The call screen the engine started last, built from its intent. */
    protected CallCast opened() {
        Intent intent = shadowOf((Application) VCEngine.appInfo().getAppCtx()).getNextStartedActivity();
        // Fails early if the engine started some other activity instead of the call screen.
        assertEquals(CallCast.class.getName(), intent.getComponent().getClassName());
        return open(CallCast.class, intent);
    }

    protected static CallState state() {
        return VCEngine.getManagers().getAppLogic().getConferenceManager().getCallState();
    }

    protected static Fragment shown(CallCast screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.container_call);
    }
}
