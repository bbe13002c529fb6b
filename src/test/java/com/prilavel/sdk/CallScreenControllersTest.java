/*
 * Checks what a host app can change about the call screen through the SDK's controllers: its own
 * fragment for the outgoing call, the call window's layout params and extra buttons under More.
 * Each setting is made before the call starts, and CallScreenTest's After method sets it back to
 * null. The tests read the screens the engine opens from the app context, as well as the ones
 * returnToCall opens.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prilavel.sdk.gui.activities.CallCast;
import com.prilavel.sdk.presentation.views.TCExtraButton;
import com.vc.model.VCEngine;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A host app's own call screens, call window params and extra buttons. */
public class CallScreenControllersTest extends CallScreenTest {

    /** A host app's own outgoing-call screen. */
    public static class OwnPlaceCallScreen extends Fragment {
        /**
         * A plain text view makes it easy to prove that the call screen shows this exact fragment.
         */
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setText("Calling from my app");
            return text;
        }
    }

    /** In a call with bob, on the conference screen; returns the screen's view. */
    private View conferenceWithBob() {
        // This logs in, calls bob, has the server accept, idles so the conference starts, and then
        // opens the screen the way a host does.
        loginAsAlice();
        PrilaVelSDK.getConferenceManager().callTo("bob");
        server.acceptMyCall();
        idle();
        return shown(openCallScreen()).requireView();
    }

    private static View moreButton(View root) {
        ArrayList<View> found = new ArrayList<>();
        // The More button is found by its content description inside the footer; get(0) throws if
        // the footer has none.
        root.findViewById(R.id.footer).findViewsWithText(found, "More", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    @Test
    public void ownCallScreenIsShownByTheCallScreenTheEngineOpens() {
        Fragment own = new OwnPlaceCallScreen();
        // The fragment is set before the call, so the call screen the engine opens already uses
        // it.
        PrilaVelSDK.getCallScreenController().setPlaceCallFragment(own);
        loginAsAlice();
        PrilaVelSDK.getConferenceManager().callTo("bob");
        // The engine starts its call screen from the application context, so the intent is read
        // from the application's shadow and not from an activity's.
        CallCast screen = open(CallCast.class,
                shadowOf((Application) VCEngine.appInfo().getAppCtx()).getNextStartedActivity());
        assertSame(own, shown(screen));
        assertEquals("Calling from my app", ((TextView) own.requireView()).getText().toString());
    }

    @Test
    public void callWindowParamsAreAppliedToTheCallWindow() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = 300;
        params.height = 400;
        params.gravity = Gravity.TOP | Gravity.END;
        PrilaVelSDK.getCallWindowController().setCallLayoutParams(params);
        loginAsAlice();
        PrilaVelSDK.getConferenceManager().callTo("bob");

        // the call screen the engine opens, and the one returnToCall opens
        CallCast engineScreen = open(CallCast.class,
                shadowOf((Application) VCEngine.appInfo().getAppCtx()).getNextStartedActivity());
        // Both ways of opening the call screen must apply the same params.
        for (Activity screen : new Activity[]{engineScreen, openCallScreen()}) {
            WindowManager.LayoutParams applied = screen.getWindow().getAttributes();
            assertEquals(300, applied.width);
            assertEquals(400, applied.height);
            assertEquals(Gravity.TOP | Gravity.END, applied.gravity);
            // FLAG_NOT_TOUCH_MODAL was never set on params, so the SDK adds it to the call window.
            assertTrue((applied.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0);
        }
    }

    @Test
    public void extraButtonsAreListedUnderMoreAndRunOnClick() {
        List<String> clicked = new ArrayList<>();
        PrilaVelSDK.getExtraButtonController().setNewExtraButtons(Arrays.asList(
                new TCExtraButton("Share", v -> clicked.add("Share")),
                new TCExtraButton("Invite", v -> clicked.add("Invite"))));
        View root = conferenceWithBob();
        // The popup is looked up before the click so its visibility can be checked after More
        // opens it.
        View popup = root.findViewById(R.id.conferenceMoreView);
        moreButton(root).performClick();
        idle();
        assertEquals(View.VISIBLE, popup.getVisibility());

        ArrayList<View> rows = new ArrayList<>();
        popup.findViewsWithText(rows, "Invite", View.FIND_VIEWS_WITH_TEXT);
        // Clicking a row runs that button's listener only, here adding "Invite" once, and also
        // closes the popup.
        rows.get(0).performClick();
        assertEquals(Arrays.asList("Invite"), clicked);
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void withoutExtraButtonsMoreCannotBePressed() {
        // No extra buttons are set here, since the After method clears them to null, so More is
        // not clickable.
        assertFalse(moreButton(conferenceWithBob()).isClickable());
    }
}
