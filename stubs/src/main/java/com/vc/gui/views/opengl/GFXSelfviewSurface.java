/* Stand-in for the maker's closed engine (com.vc.*): the surface showing my own camera picture; a plain SurfaceView here that counts as a renderer while it is on screen and reports its size. */
package com.vc.gui.views.opengl;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.vc.intent.EventSelfviewSize;

import de.greenrobot.event.EventBus;

public class GFXSelfviewSurface extends SurfaceView {
    private enum Mode { NONE, FULL }

    private Mode mode = Mode.NONE;
    private boolean counted;

    public GFXSelfviewSurface(Context context) {
        super(context);
    }

    public GFXSelfviewSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Visible or invisible (the surface keeps its place in the layout). */
    public void show(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** The camera picture fills the surface. */
    public void setModeFull() {
        mode = Mode.FULL;
        invalidate();
    }

    /** The surface draws no picture. */
    public void setModeNone() {
        mode = Mode.NONE;
        invalidate();
    }

    /** Reports the surface's current on-screen rectangle again. */
    public void resendSize() {
        postSize();
    }

    /** Releases the surface: it stops counting as a renderer and is hidden. */
    public void destroy() {
        uncount();
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!counted) {
            counted = true;
            GFXStateController.Get().RendererAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        uncount();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            postSize();
        }
    }

    private void uncount() {
        if (counted) {
            counted = false;
            GFXStateController.Get().RendererDetached();
        }
    }

    private void postSize() {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        Rect rect = new Rect(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());
        EventBus.getDefault().post(new EventSelfviewSize(rect));
    }
}
