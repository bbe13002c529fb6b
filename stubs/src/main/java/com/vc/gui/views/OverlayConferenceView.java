/* Stand-in for the maker's closed engine (com.vc.*): the small floating call window shown over other apps; shows which picture it carries (my preview or the others' video) and how many are on the podium. */
package com.vc.gui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class OverlayConferenceView extends FrameLayout {
    private static final int WIDTH_DP = 120;
    private static final int HEIGHT_DP = 90;

    private final TextView label;
    private boolean preview;
    private boolean sharing;
    private boolean paused;
    private int interlocutorCount;

    public OverlayConferenceView(Context context) {
        this(context, null);
    }

    public OverlayConferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(WIDTH_DP * density));
        setMinimumHeight(Math.round(HEIGHT_DP * density));
        setBackgroundColor(Color.argb(200, 20, 20, 20));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        update();
    }

    public void onSwitchToPreview() {
        preview = true;
        paused = false;
        update();
    }

    public void onSwitchToInterlocutorVideo() {
        preview = false;
        paused = false;
        update();
    }

    public void interlocutorCountUpdated(int count) {
        interlocutorCount = count;
        update();
    }

    public void onScreenCaptureSwitched(boolean isSharing) {
        sharing = isSharing;
        update();
    }

    /** The window is going away: it stops showing a picture. */
    public void onPause() {
        paused = true;
        update();
    }

    private void update() {
        String text;
        if (paused) {
            text = "";
        } else if (preview) {
            text = "Me";
        } else {
            text = "Video (" + interlocutorCount + ")";
        }
        label.setText(sharing && !paused ? text + "\nSharing screen" : text);
    }
}
