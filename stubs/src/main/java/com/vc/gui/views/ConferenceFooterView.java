/* Stand-in for the maker's closed engine (com.vc.*): the conference button bar (microphone, camera, speaker, more, hang-up); a press posts EventConferenceButtonClick with the button's type on the bus the screen listens on. */
package com.vc.gui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.vc.data.enums.CallState;
import com.vc.interfaces.IConferenceFooterView;

public class ConferenceFooterView extends LinearLayout implements IConferenceFooterView {
    // Button ids the screens address.
    private static final int ID_MIC = 253;
    private static final int ID_CAMERA = 254;
    private static final int ID_SPEAKER = 255;
    // Click types the screens handle.
    private static final int CLICK_MIC = 0;
    private static final int CLICK_CAMERA = 1;
    private static final int CLICK_HANGUP = 3;
    private static final int CLICK_AUDIO_LIST = 9;
    private static final int CLICK_MORE = 11;
    private static final int CLICK_MUTE_SPEAKER = 14;
    private static final int HEIGHT_DP = 56;

    private final SparseArray<ConferenceButton> buttons = new SparseArray<>();
    private ConferenceButton more;

    public ConferenceFooterView(Context context) {
        super(context);
        init();
    }

    public ConferenceFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        int height = Math.round(HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMinimumHeight(height);

        addButton(ID_MIC, "Mic", CLICK_MIC, height);
        addButton(ID_CAMERA, "Camera", CLICK_CAMERA, height);
        ConferenceButton speaker = addButton(ID_SPEAKER, "Speaker", CLICK_AUDIO_LIST, height);
        // A long press on the speaker mutes or unmutes it; a press opens the device list.
        speaker.setOnLongClickListener(v -> {
            postClick(CLICK_MUTE_SPEAKER);
            return true;
        });
        more = addButton(0, "More", CLICK_MORE, height);
        // The screens look the "more" button up by the app's resource id settings_btn.
        int settingsId = getResources().getIdentifier("settings_btn", "id", getContext().getPackageName());
        if (settingsId != 0) {
            more.setId(settingsId);
        }
        ConferenceButton hangup = addButton(0, "Hang up", CLICK_HANGUP, height);
        hangup.setBackgroundColor(Color.rgb(200, 40, 40));
    }

    private ConferenceButton addButton(int id, String label, int clickType, int height) {
        ConferenceButton b = new ConferenceButton(getContext(), label);
        b.setOnClickListener(v -> postClick(clickType));
        addView(b, new LayoutParams(0, height, 1f));
        if (id != 0) {
            buttons.put(id, b);
        }
        return b;
    }

    /** Sticky on the EventBus 3 bus (its screen removes the event once handled) only while a screen listens there; always on the EventBus 2 bus. */
    private void postClick(int type) {
        org.greenrobot.eventbus.EventBus bus3 = org.greenrobot.eventbus.EventBus.getDefault();
        if (bus3.hasSubscriberForEvent(com.vc.events.EventConferenceButtonClick.class)) {
            bus3.postSticky(new com.vc.events.EventConferenceButtonClick(type));
        }
        boolean selfviewVisible = !buttons.get(ID_CAMERA).isOff();
        de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventConferenceButtonClick(type, selfviewVisible));
    }

    @Override
    public void forceUpdateTheIcon(int buttonId, boolean off) {
        ConferenceButton b = buttons.get(buttonId);
        if (b != null) {
            b.setOff(off);
        }
    }

    @Override
    public ConferenceButton getButton(int buttonId) {
        return buttons.get(buttonId);
    }

    @Override
    public View getView() {
        return this;
    }

    /** The "more" button is highlighted while a conference is running. */
    public void setSettingsMoreBackground(CallState state) {
        more.setBackgroundColor(state == CallState.CONFERENCE ? Color.argb(60, 255, 255, 255) : Color.TRANSPARENT);
    }
}
