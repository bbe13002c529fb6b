/* Stand-in for the maker's closed engine (com.vc.*): the kind of an audio output device, with its icons. */
package com.vc.data.enums;

import com.vc.interfaces.AppGuiCompatibilityHelper;
import com.vc.model.VCEngine;

public enum AudioOutDeviceType {
    SPEAKER,
    QUIET_SPEAKER,
    WIRED_HEADSET,
    WIRED_HEADPHONES,
    TYPE_USB_HEADSET,
    TYPE_USB_DEVICE,
    BLUETOOTH_HEADSET,
    BLUETOOTH_HEADPHONES;

    /** The application's icon for this device (its GUI hook); a framework icon while no hook is set. */
    public int getIconWithArrow() {
        AppGuiCompatibilityHelper helper = VCEngine.appInfo() != null ? VCEngine.appInfo().getGuiHelper() : null;
        int icon = helper != null ? helper.getAudioOutDeviceIcon(this) : 0;
        return icon > 0 ? icon : android.R.drawable.ic_lock_silent_mode_off;
    }

    /** The application hook has no muted icon, so the framework's silent icon is used. */
    public int getIconMute() {
        return android.R.drawable.ic_lock_silent_mode;
    }
}
