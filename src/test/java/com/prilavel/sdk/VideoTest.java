package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilavel.sdk.domain.devices.IVideoDeviceController;

import org.junit.Test;

/** Job 12: the camera. */
public class VideoTest extends SdkTest {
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
        PrilaVelSDK.getConferenceManager().acceptCall(true);
        events.calls.clear();
        video.muteCamera(true);
        assertTrue(video.isCameraMuted());
        video.muteCamera(false);
        assertEquals("[onVideoDeviceUpdate(false), onVideoDeviceUpdate(true)]", events.of("onVideoDeviceUpdate").toString());
        assertFalse(video.isCameraMuted());
    }
}
