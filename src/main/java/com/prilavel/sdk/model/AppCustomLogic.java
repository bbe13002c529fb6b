/*
 * Customizes app behaviour. It accepts deep links with two URI schemes, turns off the buzz popup
 * and supplies its own login fragment. It also resolves the chat notification sound from the
 * stored sound type: 0 gives the bundled raw resource, 1 gives no sound, and higher values give a
 * ringtone-provider entry cached in a static field.
 */
package com.prilavel.sdk.model;

import android.net.Uri;

import com.prilavel.sdk.gui.fragments.PrilavelLoginFragment;
import com.vc.hwlib.audio.ringtone.impl.AppRingtoneProvider;
import com.vc.hwlib.audio.ringtone.model.RingtoneStorage;
import com.vc.videochat.R;

import java.util.HashSet;
import java.util.Map;

public class AppCustomLogic extends com.vc.model.AppCustomLogic {
    private static final HashSet<String> SCHEME_SET = new HashSet<String>();


    static {
        SCHEME_SET.add("prilavel");
        SCHEME_SET.add("visicall");
    }

    // handle both schemes
    protected boolean isNeedHandle(Uri uri) {
        // A URI with no scheme yields null, and the set does not contain null, so such a URI is
        // not handled.
        return SCHEME_SET.contains(uri.getScheme());
    }

    public Uri getChatNotificationSound() {
        return obtainNotificationUri();
    }

    /**
     * Once it is set, by the setter or by a provider lookup, every sound type of 2 or more returns
     * it without another lookup.
     */
    private static Uri sNotificationSound;

    public boolean isShowBuzzPopup() {
        return false;
    }

    @Override
    public PrilavelLoginFragment getLoginFragment() {
        return new PrilavelLoginFragment();
    }

    private Uri obtainNotificationUri() {
        Uri res = null;
        int soundType = RingtoneStorage.getInstance().getNotificationSoundType();

        switch (soundType) {
            case 0: // default app sound
                res = getDefaultAppSound();
                break;
            case 1: // no sound
                break;
            default: // sound from the ringtone provider
                res = null != sNotificationSound ? sNotificationSound : getProviderSound(soundType);
                break;
        }

        return res;
    }

    private Uri getDefaultAppSound() {
        String packageName = getPackageName();
        // Builds an android.resource URI from the package name and the raw resource id.
        return Uri.parse("android.resource://" + packageName + "/" + R.raw.incom_msg);
    }

    public void setChatNotificationSound(Uri uri) {
        sNotificationSound = uri;
    }

    private Uri getProviderSound(final int soundType) {
        Uri resUri = null;
        Map<String, String> availableRingtones = AppRingtoneProvider.getInstance().provideDefaultNotificationSounds().getValue();

        if (null != availableRingtones && !availableRingtones.isEmpty()) {
            // provider sounds start at sound type 2
            final int providerSoundId = soundType - 2;
            Object[] arr = availableRingtones.keySet().toArray();
            String key = (String) arr[providerSoundId];
            String value = availableRingtones.get(key);

            if (null == value) {
                return null;
            }

            // Caches the parsed URI, so later calls skip the provider.
            sNotificationSound = Uri.parse(value);
            resUri = sNotificationSound;
        }
        return resUri;
    }

}
