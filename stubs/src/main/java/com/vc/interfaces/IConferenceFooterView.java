/* Stand-in for the maker's closed engine (com.vc.*): the conference screen's button bar. */
package com.vc.interfaces;

import android.view.View;

import com.vc.gui.views.ConferenceButton;

public interface IConferenceFooterView {
    /** Shows the button with this id in its off (crossed) state or its normal state. */
    void forceUpdateTheIcon(int buttonId, boolean off);

    /** The button with this id (253 microphone, 254 camera, 255 speaker), or null. */
    ConferenceButton getButton(int buttonId);

    View getView();
}
