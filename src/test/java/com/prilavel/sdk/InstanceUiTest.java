/*
 * Checks the host-facing screen options through the instance API: a fragment and window parameters
 * of the host's own, the extra buttons on the default conference screen, and moving through custom
 * layout pages. The call screens are built from the intent the engine started and are torn down at
 * the end of each test. Every test starts logged in as alice.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.prilavel.sdk.data.TCSDKExtraButton;
import com.prilavel.sdk.gui.activities.CallCast;
import com.vc.jnilib.data.GfxLayout;
import com.vc.jnilib.data.GfxUserCell;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The host's call screens, window, extra buttons and layout pages through the instance API. */
public class InstanceUiTest extends InstanceSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        loginAsAliceHere();
    }

    @Test
    public void callScreenShowsTheHostsFragmentInTheHostsWindow() {
        Fragment mine = new Fragment();
        // A plain Fragment and a window width of 300 are set before the call, so the screen opened
        // by callTo uses both.
        sdk.setPlaceCallFragment(mine);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = 300;
        sdk.setCallLayoutParams(params);

        sdk.callTo("bob");
        Intent opened = shadowOf(app).getNextStartedActivity();
        ActivityController<CallCast> screen = Robolectric.buildActivity(CallCast.class, opened).setup();
        idle();
        // assertSame checks that the exact registered instance is placed in container_call, and
        // the window attributes carry the width of 300.
        assertSame(mine, screen.get().getSupportFragmentManager().findFragmentById(R.id.container_call));
        assertEquals(300, screen.get().getWindow().getAttributes().width);
        screen.pause().stop().destroy();
        // Cleared because the registration outlasts this test.
        sdk.setPlaceCallFragment(null);
    }

    @Test
    public void defaultConferenceScreenReportsItsPeersAndOffersTheExtraButtons() {
        List<String> clicked = new ArrayList<>();
        ArrayList<TCSDKExtraButton> buttons = new ArrayList<>();
        buttons.add(new TCSDKExtraButton("Share", v -> clicked.add("Share")));
        sdk.setNewExtraButtons(buttons);
        sdk.callTo("bob");
        server.acceptMyCall();
        idle();

        // the conference screen the engine opens
        ActivityController<CallCast> screen = Robolectric.buildActivity(CallCast.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        // The peer list of the call reaches both the instance listener and the SdkTest listener,
        // once each.
        assertEquals("[onCalculateCustomLayouts([bob@localhost])]", heard.of("onCalculateCustomLayouts").toString());
        assertEquals("[onCalculateCustomLayouts([bob@localhost])]", events.of("onCalculateCustomLayouts").toString());

        View root = screen.get().getSupportFragmentManager().findFragmentById(R.id.container_call).requireView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewById(R.id.footer).findViewsWithText(found, "More", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // On the default screen More opens conferenceMoreView, in which the extra button is found
        // by its visible text and clicking it runs its listener.
        found.get(0).performClick();
        idle();
        found.clear();
        root.findViewById(R.id.conferenceMoreView).findViewsWithText(found, "Share", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(Collections.singletonList("Share"), clicked);
        screen.pause().stop().destroy();
    }

    @Test
    public void customPagesAreShownSwipedAndRemoved() {
        sdk.setCustomLayout(new GfxLayout(2, 0, new GfxUserCell[0]));
        // Per the recorded order: showing page 2 applies 2, swipePage(false) applies 0,
        // swipePage(true) goes back to 2, and removing page 2 falls back to 0.
        sdk.showCustomPage(2, 0);
        sdk.swipePage(false);
        sdk.swipePage(true);
        sdk.removeCustomPage(2);
        idle();
        assertEquals("[onLayoutApplied(2), onLayoutApplied(0), onLayoutApplied(2), onLayoutApplied(0)]",
                heard.of("onLayoutApplied").toString());
    }
}
