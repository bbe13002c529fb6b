package com.prilavel.sdk.data.devices;

import android.util.Log;

import com.prilavel.sdk.ListenersManager;
import com.prilavel.sdk.domain.devices.IVideoDeviceController;
import com.vc.events.EventCmdChangeCamera;
import com.vc.events.EventVideoManagerState;
import com.vc.hwlib.video.VideoDeviceManager;
import com.vc.jnilib.data.DeviceConfig;
import com.vc.model.VCEngine;
import com.vc.utils.log.AppLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDeviceController extends IVideoDeviceController {
    private static final String TAG = "PrilaVelSDK";
    private static VideoDeviceController INSTANCE = null;

    private static boolean defaultCameraEnabled = true;
    public boolean videoEnabled = true;

    private VideoDeviceController() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public static VideoDeviceController getInstance() {
        if (INSTANCE == null)
            INSTANCE = new VideoDeviceController();
        return INSTANCE;
    }

    public boolean isCameraMuted() {
        boolean cameraMuted = !defaultCameraEnabled;

        if (isCallActive()) {
            cameraMuted = !videoEnabled;
        }
        Log.d(TAG, "isCameraMuted: " + cameraMuted);

        return cameraMuted;
    }

    public void muteCamera(boolean isMuted) {
        if (isCallActive()) {
            Log.d(TAG, "muteCamera: " + isMuted);
            videoEnabled = !isMuted;
            VideoDeviceManager.Instance().SetVideoEnabled(videoEnabled, DeviceConfig.DeviceChangingCause.USER);
        }
    }

    public boolean isCameraEnabledByDefault() {
        boolean isEnabled = defaultCameraEnabled;
        Log.d(TAG, "isCameraEnabledByDefault: " + isEnabled);

        return isEnabled;
    }

    public void setDefaultCameraEnabled(boolean isEnabled) {
        Log.d(TAG, "setDefaultCameraEnabled: " + isEnabled);

        defaultCameraEnabled = isEnabled;
        videoEnabled = isEnabled;
    }

    private boolean isCallActive() {
        return !VCEngine.getManagers().getAppLogic().getConferenceManager().isIdle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventVideoManagerState event) {
        AppLogger.i(TAG, "EventVideoManagerState VideoEnabled = " + event.VideoEnabled);
        videoEnabled = event.VideoEnabled;
        ListenersManager.getInstance().onVideoDeviceUpdate(event.VideoEnabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventCmdChangeCamera event) {
        AppLogger.d(TAG, "EventCmdChangeCamera " + event.enable);
        videoEnabled = event.enable;
        ListenersManager.getInstance().onVideoDeviceUpdate(event.enable);
    }
}
