/*
 * Runs the SDK without SdkTest's setup: it registers the Robolectric application itself, starts
 * and stops the SDK, and uses a listener that implements both ConferenceVideoOptionsCallback
 * interfaces to see when default view options are delivered. The asserts show that options go out
 * when a listener is added to a started SDK. A listener added before start gets nothing, and a
 * removed one gets nothing when others are added later.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilavel.sdk.domain.models.SelfViewInfo;
import com.prilavel.sdk.domain.models.VideoViewInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Registering, starting and stopping the SDK, with listeners added and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PrilaVelSDKTest {

    /**
     * Each overload appends to its own list: the domain.models variants go to selfViews and
     * videoViews, and the data variants go to instanceViews, so one listener counts both
     * deliveries.
     */
    private static class OptionsListener implements PrilaVelListener.ConferenceVideoOptionsCallback,
            com.prilavel.sdk.interfaces.PrilaVelListener.ConferenceVideoOptionsCallback {
        final List<SelfViewInfo> selfViews = new ArrayList<>();
        final List<VideoViewInfo> videoViews = new ArrayList<>();
        final List<Object> instanceViews = new ArrayList<>();

        @Override
        public void onSelfViewOption(com.prilavel.sdk.data.SelfViewInfo selfViewInfo) {
            instanceViews.add(selfViewInfo);
        }

        @Override
        public void onVgCameraOption(com.prilavel.sdk.data.VideoViewInfo videoViewInfo) {
            instanceViews.add(videoViewInfo);
        }

        @Override
        public void onSelfViewOption(SelfViewInfo selfViewInfo) {
            selfViews.add(selfViewInfo);
        }

        @Override
        public void onVgCameraOption(VideoViewInfo videoViewInfo) {
            videoViews.add(videoViewInfo);
        }
    }

    private final PrilaVelSDK sdk = PrilaVelSDK.getInstance();

    @After
    public void tearDown() {
        sdk.stop();
    }

    @Test
    public void startedSdkSendsDefaultViewOptionsFromTheDisplayToAnAddedListener() {
        sdk.registerApp(RuntimeEnvironment.getApplication());
        OptionsListener listener = new OptionsListener();
        sdk.addPrilavelListener(listener);
        assertTrue("listeners are ignored before start", listener.selfViews.isEmpty());

        sdk.start("localhost", false);
        assertTrue(PrilaVelSDK.isStarted());
        // selfViews later holds exactly one entry, so start gave nothing to the listener added
        // before it and this add delivered once.
        sdk.addPrilavelListener(listener);

        // 1080x1920 pixels: the self view is a quarter of each side, the video view all of it.
        SelfViewInfo self = listener.selfViews.get(0);
        // The qualifiers give 360x640 dp at xxhdpi's 3x density, which is 1080x1920 px; the y
        // values equal the long and short side minus the self view's side: 1920-480=1440 and
        // 1080-270=810.
        assertEquals(270, self.getWidth());
        assertEquals(480, self.getHeight());
        assertEquals(1440f, self.getyPortrait(), 0f);
        assertEquals(810f, self.getyLandscape(), 0f);
        VideoViewInfo video = listener.videoViews.get(0);
        assertEquals(1080, video.getWidth());
        assertEquals(1920, video.getHeight());

        sdk.removePrilavelListener(listener);
        // The one-argument start runs after the listener was removed; adding a fresh listener must
        // not reach the removed one.
        sdk.start(false);
        sdk.addPrilavelListener(new OptionsListener());
        assertEquals("a removed listener gets nothing more", 1, listener.selfViews.size());

        OptionsListener removedAfterStop = new OptionsListener();
        // Added while started, it gets its single delivery here: one self view in selfViews and
        // two data-typed options, self view and camera, in instanceViews.
        sdk.addPrilavelListener(removedAfterStop);
        sdk.stop();
        assertFalse(PrilaVelSDK.isStarted());
        // Removal after stop still holds: the restart and the new add leave its counts unchanged.
        sdk.removePrilavelListener(removedAfterStop);
        sdk.start(false);
        sdk.addPrilavelListener(new OptionsListener());
        assertEquals(1, removedAfterStop.selfViews.size());
        assertEquals(2, removedAfterStop.instanceViews.size());
    }
}
