/*
 * Drives the camera controller through a call from bob. Outside a call, the camera default decides
 * the muted state. Inside the call, local mute and unmute each raise onVideoDeviceUpdate, in
 * order. A command from the other side mutes the camera and turns the footer's Camera button off.
 * The call screen is built from the intent the app started, so its views can be checked.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.prilavel.sdk.domain.devices.IVideoDeviceController;
import com.prilavel.sdk.gui.activities.CallCast;
import com.vc.gui.views.ConferenceButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The camera. */
public class VideoTest extends SdkTest {
    /**
     * Fetched when JUnit constructs the test instance, which happens before any setup methods run.
     */
    private final IVideoDeviceController video = PrilaVelSDK.getVideoDeviceController();

    @Test
    public void cameraDefaultAppliesOutsideACallAndMuteInsideOne() {
        video.setDefaultCameraEnabled(false);
        assertTrue(video.isCameraMuted());
        assertFalse(video.isCameraEnabledByDefault());
        video.setDefaultCameraEnabled(true);

        loginAsAlice();
        server.callMe("bob");
        idle();
        ActivityController<CallCast> screen = Robolectric.buildActivity(CallCast.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        PrilaVelSDK.getConferenceManager().acceptCall(true);
        idle();
        // Drops the events recorded during login and call setup, so the next assertion sees only
        // the two updates from muting and unmuting.
        events.calls.clear();
        video.muteCamera(true);
        assertTrue(video.isCameraMuted());
        video.muteCamera(false);
        assertEquals("[onVideoDeviceUpdate(false), onVideoDeviceUpdate(true)]", events.of("onVideoDeviceUpdate").toString());
        assertFalse(video.isCameraMuted());

        // the conference's other side turns my camera off
        events.calls.clear();
        server.commandMyCamera(false);
        idle();
        assertEquals("[onVideoDeviceUpdate(false)]", events.of("onVideoDeviceUpdate").toString());
        assertTrue(video.isCameraMuted());
        ArrayList<View> camera = new ArrayList<>();
        // Matches views whose content description contains the text, and the first match is taken
        // as the camera button.
        screen.get().findViewById(R.id.footer).findViewsWithText(camera, "Camera", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(((ConferenceButton) camera.get(0)).isOff());
        screen.pause().stop().destroy();
    }
}
