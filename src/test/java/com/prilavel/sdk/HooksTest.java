/*
 * Checks what the app supplies to the engine through AppInfoProvider and its customizable logic.
 * This covers the activity class for each ActivityType, the config and app identity, the login
 * form, URI scheme handling, the chat notification sound, and the query string built by
 * ExternalSchemeSpecificPartProvider.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.prilavel.sdk.app.AppInfoProvider;
import com.prilavel.sdk.gui.activities.CallCast;
import com.prilavel.sdk.gui.activities.PermissionActivity;
import com.prilavel.sdk.model.AppCustomLogic;
import com.prilavel.sdk.utils.ExternalSchemeSpecificPartProvider;
import com.vc.hwlib.audio.ringtone.model.RingtoneStorage;
import com.vc.model.ActivitySwitcher.ActivityType;

import org.junit.Test;
import org.robolectric.Robolectric;

/** What the app supplies to the engine. */
public class HooksTest extends SdkTest {

    private AppInfoProvider provider() {
        return (AppInfoProvider) sdk.appInfo();
    }

    @Test
    public void providerGivesTheSdkScreensTheFallbackAndTheApp() {
        // MAIN resolves to the fallback set here, while CALL and PERMISSIONS resolve to the SDK's
        // own activities.
        sdk.setFallbackActivity(Activity.class);
        AppInfoProvider provider = provider();
        assertSame(CallCast.class, provider.getActivity(ActivityType.CALL));
        assertSame(PermissionActivity.class, provider.getActivity(ActivityType.PERMISSIONS));
        assertSame(Activity.class, provider.getActivity(ActivityType.MAIN));
        assertSame(PrilaVelSDK.app.getConfig(), provider.getConfig());
        assertTrue(provider.getConfig().isSDK);
        assertEquals("prilavel.com", provider.getHost());
        assertEquals("PrilaVel", provider.getAppName());
    }

    @Test
    public void loginFormOffersTheLastLoginAndItsButtonOnlyWithText() {
        loginAsAlice();
        // The login fragment is hosted in a bare activity and added with commitNow so its views
        // exist at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, provider().getCustomizableLogicHelper().getLoginFragment()).commitNow();
        EditText id = host.findViewById(R.id.et_prilavel_id);
        View login = host.findViewById(R.id.btn_login_ll);
        // After a login the form is prefilled with the last login name.
        assertEquals("alice", id.getText().toString());
        assertEquals(View.VISIBLE, login.getVisibility());

        // Whitespace-only text counts as empty and hides the button; real text shows it again.
        id.setText(" ");
        assertEquals(View.GONE, login.getVisibility());
        id.setText("bob");
        assertEquals(View.VISIBLE, login.getVisibility());
    }

    @Test
    public void linksOfBothAppsSchemesAreHandled() {
        AppCustomLogic logic = (AppCustomLogic) provider().getCustomizableLogicHelper();
        // Both app schemes are accepted; other schemes and strings without a scheme are not.
        assertTrue(logic.handlesUri(Uri.parse("prilavel:bob")));
        assertTrue(logic.handlesUri(Uri.parse("visicall:bob")));
        assertFalse(logic.handlesUri(Uri.parse("https://example.org/bob")));
        assertFalse(logic.handlesUri(Uri.parse("bob")));
    }

    @Test
    public void chatNotificationSoundFollowsTheChosenType() {
        AppCustomLogic logic = (AppCustomLogic) provider().getCustomizableLogicHelper();
        // Type 0 gives the bundled sound as an android.resource URI built from the package name
        // and raw resource ID; type 1 gives null.
        RingtoneStorage.getInstance().setNotificationSoundType(0);
        assertEquals("android.resource://" + provider().getAppCtx().getPackageName() + "/" + R.raw.incom_msg,
                logic.getChatNotificationSound().toString());
        RingtoneStorage.getInstance().setNotificationSoundType(1);
        assertNull(logic.getChatNotificationSound());
        // The device here has no notification sounds of its own.
        RingtoneStorage.getInstance().setNotificationSoundType(2);
        assertNull(logic.getChatNotificationSound());

        Uri chosen = Uri.parse("content://media/internal/audio/media/7");
        // A sound set explicitly is returned while the type is 2, but type 1 still gives null
        // whatever was set.
        logic.setChatNotificationSound(chosen);
        assertEquals(chosen, logic.getChatNotificationSound());
        RingtoneStorage.getInstance().setNotificationSoundType(1);
        assertNull(logic.getChatNotificationSound());
    }

    @Test
    public void schemeSpecificPartCarriesTheGivenFieldsAndFlags() {
        // The first argument leads unlabelled and each other non-null string becomes a name=value
        // pair; every boolean is written as 1 or 0, conftype=multi appears only when the last flag
        // is true, and every pair ends with an ampersand.
        assertEquals("bob&login=alice&password=secret&encrypt=1&d=example.org&h=localhost&autoclose=0&force=1&templogin=0&conftype=multi&",
                ExternalSchemeSpecificPartProvider.provide("bob", "alice", "secret", "example.org", "localhost",
                        true, false, true, false, true));
        // With every string null, only the four boolean flags remain, and the last flag false
        // drops conftype.
        assertEquals("&encrypt=0&autoclose=1&force=0&templogin=1&",
                ExternalSchemeSpecificPartProvider.provide(null, null, null, null, null,
                        false, true, false, true, false));
    }
}
