/* Stand-in for the maker's closed engine (com.vc.*): base of the floating call window's manager; the app's subclass shows, moves and hides the window, this base keeps the shared state and switches the picture it carries. */
package com.vc.gui.logic;

import android.content.Context;
import android.graphics.Rect;

import com.vc.gui.views.OverlayConferenceView;

public abstract class OverlayConferenceViewManager {
    protected static OverlayConferenceViewManager instance;

    protected Context context;
    protected OverlayConferenceView overlayConferenceView;
    /** The window shows my own preview (true) or the others' video (false). */
    protected boolean isPreview;
    protected boolean isSharing;
    protected boolean isMinimized;
    protected boolean isDrawMode;
    /** Where the video of the last changed cell is drawn. */
    private Rect videoZone;

    public abstract void hideConferenceOverlayView();

    public abstract void switchToPreview();

    public abstract void switchToGFX();

    /** A single tap flips the window between my preview and the others' video. */
    protected void switchVideoSource() {
        isPreview = !isPreview;
        if (isPreview) {
            switchToPreview();
        } else {
            switchToGFX();
        }
    }

    /** Drawing over a shared screen; only possible while sharing. */
    protected void setDrawMode(boolean drawMode) {
        isDrawMode = drawMode && isSharing;
        if (!isDrawMode) {
            hideCanvas();
        }
    }

    /** Removes the drawing canvas; the stand-in draws none, so there is nothing to take down. */
    protected void hideCanvas() {
    }

    protected void setVideoZone(Rect zone) {
        videoZone = zone != null ? new Rect(zone) : null;
    }
}
