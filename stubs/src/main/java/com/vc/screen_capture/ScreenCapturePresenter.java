/* Stand-in for the maker's closed engine (com.vc.*): the screen-sharing session holder, shared by the call screens; the stand-in never captures, so a session is only ever closed. */
package com.vc.screen_capture;

public final class ScreenCapturePresenter {
    private static ScreenCapturePresenter instance;
    private ScreenCaptureViewDelegate view;
    private boolean idle = true;

    private ScreenCapturePresenter() {
    }

    public static synchronized ScreenCapturePresenter getInstance() {
        if (instance == null) {
            instance = new ScreenCapturePresenter();
        }
        return instance;
    }

    public void setView(ScreenCaptureViewDelegate view) {
        this.view = view;
    }

    /** True while no screen-sharing session is open. */
    public boolean isIdle() {
        return idle;
    }

    public void closeSession() {
        idle = true;
    }

    /** Called by a view being destroyed: forget it if it is the current one. */
    void detachView(ScreenCaptureViewDelegate view) {
        if (this.view == view) {
            this.view = null;
        }
    }
}
