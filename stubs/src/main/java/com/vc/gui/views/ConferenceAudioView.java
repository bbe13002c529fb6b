/* Stand-in for the maker's closed engine (com.vc.*): the conference's audio device list; a row per device pair (the current one ticked) and a "disable speakers" row. */
package com.vc.gui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vc.events.EventAudioDeviceButtonClicked;
import com.vc.events.EventMuteDeviceButtonClicked;
import com.vc.hwlib.audio.AudioDevicePair;
import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.jnilib.data.DeviceConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConferenceAudioView extends LinearLayout {
    private static final String TICK = "\u2713 ";
    private final List<AudioDevicePair> pairs = new ArrayList<>();
    private AudioDevicePair checkedPair;
    private boolean speakersDisabled;

    public ConferenceAudioView(Context context) {
        super(context);
        init();
    }

    public ConferenceAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.argb(220, 30, 30, 30));
        if (!isInEditMode()) {
            pairs.addAll(PrilavelAudioManager.Instance().GetAudioDevicePairs());
            checkedPair = PrilavelAudioManager.Instance().GetCurrentAudioPair();
        }
        rebuild();
    }

    /** Replaces the listed device pairs. */
    public void resetList(List<AudioDevicePair> fullList) {
        pairs.clear();
        if (fullList != null) {
            pairs.addAll(fullList);
        }
        rebuild();
    }

    /** checked: tick this pair (untick the others); false unticks it if it is the ticked one. */
    public void setCheck(AudioDevicePair pair, boolean checked) {
        if (checked) {
            checkedPair = pair;
        } else if (pair != null && pair.equals(checkedPair)) {
            checkedPair = null;
        }
        rebuild();
    }

    public void setCheckDisableSpeakers(boolean disabled) {
        speakersDisabled = disabled;
        rebuild();
    }

    public void notifyDataSetChanged() {
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        for (AudioDevicePair pair : pairs) {
            boolean ticked = pair.equals(checkedPair);
            addRow((ticked ? TICK : "") + pair, () -> {
                PrilavelAudioManager.Instance().SetAudioPair(pair, DeviceConfig.DeviceChangingCause.USER);
                setCheck(pair, true);
                post(new EventAudioDeviceButtonClicked(pair));
            });
        }
        addRow((speakersDisabled ? TICK : "") + "Disable speakers", () -> {
            PrilavelAudioManager.Instance().MutePlayerSwitch();
            post(new EventMuteDeviceButtonClicked());
        });
    }

    private void addRow(String text, Runnable onClick) {
        TextView row = new TextView(getContext());
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setTextColor(Color.WHITE);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setText(text);
        row.setOnClickListener(v -> onClick.run());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sticky (the screen removes it once handled), and only while a screen listens. */
    private static void post(Object event) {
        EventBus bus = EventBus.getDefault();
        if (bus.hasSubscriberForEvent(event.getClass())) {
            bus.postSticky(event);
        }
    }
}
