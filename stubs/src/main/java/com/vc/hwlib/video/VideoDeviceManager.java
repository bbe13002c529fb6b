/* Stand-in for the maker's closed engine (com.vc.*): the camera: enabled, permission, capturing, front/back, flash, rotation. */
package com.vc.hwlib.video;

import android.util.Log;

import com.vc.events.EventCmdChangeCamera;
import com.vc.events.EventVideoManagerState;
import com.vc.jnilib.data.DeviceConfig;

import org.greenrobot.eventbus.EventBus;

public class VideoDeviceManager {
    private static final String TAG = "VideoDeviceManager";
    private static final VideoDeviceManager INSTANCE = new VideoDeviceManager();

    private boolean videoEnabled = true;
    private boolean cameraPermission = true;
    private boolean frontCamera = true;
    private boolean flashOn;
    private int screenRotation;

    private VideoDeviceManager() {
    }

    public static VideoDeviceManager Instance() {
        return INSTANCE;
    }

    /** Turns the camera on or off and posts the state. */
    public void SetVideoEnabled(boolean enabled, DeviceConfig.DeviceChangingCause cause) {
        synchronized (this) {
            videoEnabled = enabled;
        }
        Log.i(TAG, "SetVideoEnabled " + enabled + " (" + cause + ")");
        postState();
    }

    /** The conference commands the camera on or off: posted as the command (EventCmdChangeCamera, on both buses). */
    public void OnCameraCommand(boolean enabled) {
        synchronized (this) {
            videoEnabled = enabled;
        }
        Log.i(TAG, "OnCameraCommand " + enabled);
        EventBus.getDefault().postSticky(new EventCmdChangeCamera(enabled));
        de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventCmdChangeCamera(enabled));
    }

    /** Without the permission the camera does not capture; a change posts the state. */
    public void SetCameraPermission(boolean granted) {
        boolean changed;
        synchronized (this) {
            changed = cameraPermission != granted;
            cameraPermission = granted;
        }
        if (changed) postState();
    }

    /** Posts the state (EventVideoManagerState, on both buses). */
    public void RequestVideoState() {
        postState();
    }

    /** rotation: a Surface.ROTATION_* value. */
    public synchronized void OnScreenOrientationChanged(int rotation) {
        screenRotation = rotation;
    }

    /** Switches between the front and the back camera; the flash goes off. */
    public synchronized void SwitchCamera() {
        frontCamera = !frontCamera;
        flashOn = false;
    }

    public synchronized void SetFlash(boolean on) {
        flashOn = on;
    }

    public synchronized boolean IsVideoEnabled() {
        return videoEnabled;
    }

    public synchronized boolean IsCameraPermissionGranted() {
        return cameraPermission;
    }

    /** The camera captures while it is enabled and permitted. */
    public synchronized boolean IsCapturing() {
        return videoEnabled && cameraPermission;
    }

    public synchronized boolean IsFrontCamera() {
        return frontCamera;
    }

    private void postState() {
        boolean enabled;
        boolean capturing;
        synchronized (this) {
            enabled = videoEnabled;
            capturing = IsCapturing();
        }
        EventBus.getDefault().postSticky(new EventVideoManagerState(enabled, capturing));
        de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventVideoManagerState(enabled));
    }
}
