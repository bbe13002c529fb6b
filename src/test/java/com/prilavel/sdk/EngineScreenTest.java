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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The SDK with the call activity the engine opens; screens and calls are closed after each test. */
public abstract class EngineScreenTest extends SdkTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        VCEngine.getManagers().getAppLogic().getConferenceManager().finishCall(false, false);
        idle();
    }

    /** The call screen the engine started last, built from its intent. */
    protected CallCast opened() {
        Intent intent = shadowOf((Application) VCEngine.appInfo().getAppCtx()).getNextStartedActivity();
        assertEquals(CallCast.class.getName(), intent.getComponent().getClassName());
        ActivityController<CallCast> screen = Robolectric.buildActivity(CallCast.class, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    protected static CallState state() {
        return VCEngine.getManagers().getAppLogic().getConferenceManager().getCallState();
    }

    protected static Fragment shown(CallCast screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.container_call);
    }
}
