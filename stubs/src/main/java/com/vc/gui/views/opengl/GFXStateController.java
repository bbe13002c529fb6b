/* Stand-in for the maker's closed engine (com.vc.*): tracks whether a renderer view is on screen and the camera is capturing, and tells registered screens when that changes. */
package com.vc.gui.views.opengl;

import android.util.Log;

import com.vc.events.EventVideoManagerState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public final class GFXStateController {
    private static final String TAG = "GFXStateController";
    private static GFXStateController instance;

    public interface GFXStateCallback {
        String GetListenerName();

        void OnRenderReady(boolean isReady);

        void OnRenderAndCameraReady(boolean isReady);
    }

    private final List<GFXStateCallback> callbacks = new ArrayList<>();
    private int attachedRenderers;
    private boolean cameraReady;

    private GFXStateController() {
        // The camera state comes from the video manager's sticky state event.
        EventBus.getDefault().register(this);
    }

    public static synchronized GFXStateController Get() {
        if (instance == null) {
            instance = new GFXStateController();
        }
        return instance;
    }

    /** Adds the callback once; it hears every later change. */
    public synchronized void Register(GFXStateCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
            Log.d(TAG, "Register " + callback.GetListenerName());
        }
    }

    public synchronized void Unregister(GFXStateCallback callback) {
        if (callbacks.remove(callback)) {
            Log.d(TAG, "Unregister " + callback.GetListenerName());
        }
    }

    /** Tells this one callback the current state right away. */
    public void ForceState(GFXStateCallback callback) {
        boolean render = isRenderReady();
        callback.OnRenderReady(render);
        callback.OnRenderAndCameraReady(render && cameraReady);
    }

    /** A renderer view (remote video or self view) came on screen. */
    public void RendererAttached() {
        boolean before = isRenderReady();
        synchronized (this) {
            attachedRenderers++;
        }
        if (!before) {
            notifyCallbacks();
        }
    }

    /** A renderer view left the screen or was destroyed. */
    public void RendererDetached() {
        synchronized (this) {
            if (attachedRenderers == 0) {
                return;
            }
            attachedRenderers--;
        }
        if (!isRenderReady()) {
            notifyCallbacks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EventVideoManagerState event) {
        boolean ready = event.VideoEnabled && event.CurrentDeviceCapturing;
        if (ready != cameraReady) {
            cameraReady = ready;
            notifyCallbacks();
        }
    }

    private synchronized boolean isRenderReady() {
        return attachedRenderers > 0;
    }

    private void notifyCallbacks() {
        List<GFXStateCallback> copy;
        synchronized (this) {
            copy = new ArrayList<>(callbacks);
        }
        for (GFXStateCallback cb : copy) {
            ForceState(cb);
        }
    }
}
