/*
 * Checks the GUI hooks the engine calls through the app's AppGuiCompatibilityHelper: reject-cause
 * toasts, audio output icons, conference-creation toasts and dp-to-px conversion. Expected values
 * are arrays indexed by enum ordinal. Adding or reordering values in RejectCause or
 * AudioOutDeviceType therefore requires updating these arrays in the same order.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;

import com.prilavel.media.R;
import com.vc.data.enums.AudioOutDeviceType;
import com.vc.data.enums.JniConferenceCreatedResult;
import com.vc.data.enums.RejectCause;
import com.vc.interfaces.AppGuiCompatibilityHelper;
import com.vc.model.VCEngine;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The GUI hooks the engine calls (GuiHelper as AppGuiCompatibilityHelper). */
public class GuiHelperTest extends SdkTest {
    /** The hooks of the app registered for this test. */
    private static AppGuiCompatibilityHelper gui() {
        return VCEngine.appInfo().getGuiHelper();
    }

    @Test
    public void eachRejectCauseHasItsOwnMessage() {
        String[] messages = {"The call was rejected", "No answer: the call timed out", "Access denied",
                "The user is not available now", "The call limit has been reached", "The call could not be made",
                "The user is busy", "The conference is busy", "Invalid conference ID"};
        for (RejectCause cause : RejectCause.values()) {
            // Passing true as the last argument makes the hook show a toast; the call with false
            // below shows none, which the final toast count checks.
            gui().showCallRejected(VCEngine.appInfo().getAppCtx(), "bob@localhost", "Bob", cause.ToInt(), true);
            assertEquals(cause.name(), messages[cause.ordinal()], ShadowToast.getTextOfLatestToast());
        }
        gui().showCallRejected(VCEngine.appInfo().getAppCtx(), "bob@localhost", "Bob", 0, false);
        // The loop shows one toast per cause and the false call adds none, so the count equals the
        // number of causes.
        assertEquals(RejectCause.values().length, ShadowToast.shownToastCount());
    }

    @Test
    public void audioOutputIconsFollowTheDeviceType() {
        // Several device types share one icon; the table still holds one entry per type, in
        // ordinal order.
        int[] icons = {R.drawable.ic_sound_on, R.drawable.ic_phone_in_talk, R.drawable.ic_headset_mic,
                R.drawable.ic_headset_mic, R.drawable.ic_headset_mic, R.drawable.ic_headset_mic,
                R.drawable.ic_bluetooth_audio, R.drawable.ic_bluetooth_audio};
        for (AudioOutDeviceType type : AudioOutDeviceType.values()) {
            assertEquals(type.name(), icons[type.ordinal()], type.getIconWithArrow());
        }
    }

    @Test
    public void conferenceCreatedResultIsToastedWhenItHasADescription() {
        gui().showConferenceCreatedResult(JniConferenceCreatedResult.Values.CREATED);
        // CREATED has no description, so nothing is toasted.
        assertEquals(0, ShadowToast.shownToastCount());
        gui().showConferenceCreatedResult(JniConferenceCreatedResult.Values.INVALID_CONFERENCE_ID);
        assertEquals("Invalid conference ID", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpAreConvertedAtTheScreenDensity() {
        // xhdpi is 2 px per dp, so 16 dp gives 32 px.
        assertEquals(32f, gui().convertDpToPx(16), 0f);
    }
}
