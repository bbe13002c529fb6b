/*
 * Drives the floating call window from a live call: setup logs alice in, has the StandInServer
 * accept her call to bob, and takes the overlay manager from the engine's GUI helper. Tests show
 * the overlay on a plain host activity and take its view as the newest window Robolectric's window
 * manager holds. They feed that view raw touch events, with waits on the main looper's fake clock
 * keeping taps apart and letting delayed single-tap actions run. Results are read from the
 * window's label, its layout params and the activities the host starts.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.prilavel.sdk.gui.activities.CallCast;
import com.prilavel.sdk.utils.OverlayConferenceViewManager;
import com.vc.model.VCEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * The floating call window the GUI hooks hand out. Its package is instrumented so that its
 * tap timing (System.currentTimeMillis) follows the test's clock.
 */
@Config(instrumentedPackages = "com.prilavel.sdk.utils")
public class OverlayTest extends SdkTest {
    private OverlayConferenceViewManager overlay;
    private Activity host;

    @Before
    public void inACallWithBob() {
        loginAsAlice();
        sdk.callTo("bob");
        server.acceptMyCall();
        idle();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Consuming this intent leaves only what the overlay starts for the later
        // getNextStartedActivity checks, so the double-tap and drag assertions never see the call
        // screen.
        shadowOf(host).getNextStartedActivity(); // the call screen the engine opened
        overlay = (OverlayConferenceViewManager) VCEngine.appInfo().getGuiHelper().getOverlayViewManager();
    }

    @After
    public void hangUp() {
        // JUnit runs this before SdkTest's own @After, so the call ends while the Recorder is
        // attached and the SDK is started; the first test has already hidden the overlay, so this
        // is a second hide there.
        overlay.hideConferenceOverlayView();
        sdk.hangup();
    }

    private List<View> windows() {
        ShadowWindowManagerImpl manager = Shadow.extract(host.getSystemService(Context.WINDOW_SERVICE));
        return manager.getViews();
    }

    /** Shown, then a second passes: the test clock starts near 0, the overlay's "no tap yet". */
    private View shownOverlay() {
        overlay.showConferenceOverlayView(host);
        waitMs(1000);
        List<View> windows = windows();
        // Relies on the overlay being the last view added to the window manager.
        return windows.get(windows.size() - 1);
    }

    private static String label(View window) {
        return ((TextView) ((ViewGroup) window).getChildAt(0)).getText().toString();
    }

    private static void touch(View window, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void overlayIsDraggedDoubleTappedBackToTheCallAndHidden() {
        View window = shownOverlay();
        assertEquals("Video (1)", label(window));

        // The same params object is read again after the drag, so the assertions see the in-place
        // updates to x and y.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        int x = params.x;
        int y = params.y;
        // A drag from (100,100) to (150,180) moves the window by the pointer's offset: +50 on x
        // and +80 on y.
        touch(window, MotionEvent.ACTION_DOWN, 100, 100);
        touch(window, MotionEvent.ACTION_MOVE, 150, 180);
        touch(window, MotionEvent.ACTION_UP, 150, 180);
        assertEquals(x + 50, params.x);
        assertEquals(y + 80, params.y);

        // The 700 ms wait separates the drag's release from the taps that follow; those two taps
        // are 100 ms apart and count as a double tap.
        waitMs(700);
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        touch(window, MotionEvent.ACTION_UP, 10, 10);
        waitMs(100);
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        touch(window, MotionEvent.ACTION_UP, 10, 10);
        Intent back = shadowOf(host).getNextStartedActivity();
        assertEquals(CallCast.class.getName(), back.getComponent().getClassName());
        // The returning intent names the call screen with an "overlay" extra of 0; the default of
        // -1 tells a missing extra apart.
        assertEquals(0, back.getIntExtra("overlay", -1));
        waitMs(700);
        // The label is unchanged once the delay has passed, so a double tap does not also fire the
        // single-tap source switch.
        assertEquals("Video (1)", label(window));

        overlay.hideConferenceOverlayView();
        assertFalse(windows().contains(window));
    }

    @Test
    public void singleTapSwitchesTheSourceButADragDoesNot() {
        View window = shownOverlay();
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        touch(window, MotionEvent.ACTION_UP, 10, 10);
        // A single tap acts only after a delay, so the label is read once 700 ms have passed; it
        // switches from "Video (1)" to "Me".
        waitMs(700);
        assertEquals("Me", label(window));

        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        // An 80 px move between down and up makes this a drag, so the source stays "Me" and no
        // activity is started.
        touch(window, MotionEvent.ACTION_MOVE, 90, 10);
        touch(window, MotionEvent.ACTION_UP, 90, 10);
        waitMs(700);
        assertEquals("Me", label(window));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
