/* Stand-in for the maker's closed engine (com.vc.*): the activity side of screen sharing; follows the activity's lifecycle and leaves the presenter when the activity is destroyed. */
package com.vc.screen_capture;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class ScreenCaptureViewDelegate implements LifecycleObserver {
    private ScreenCapturePresenter presenter;

    /** activity: the screen whose content would be shared; its lifecycle drives this delegate. */
    public ScreenCaptureViewDelegate(Activity activity) {
    }

    public void setPresenter(ScreenCapturePresenter presenter) {
        this.presenter = presenter;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        if (presenter != null) {
            presenter.detachView(this);
            presenter = null;
        }
    }
}
