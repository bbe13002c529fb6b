package com.prilavel.sdk.data.devices;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

/**
 * Singleton that caches whether video is enabled and holds the default camera state used outside
 * calls.
 */
public class VideoDeviceController extends IVideoDeviceController {

    @NonNull
    private static final String TAG = "PrilaVelSDK";

    @Nullable
    private static VideoDeviceController INSTANCE = null;

    /**
     * videoEnabled follows the current call. defaultCameraEnabled is static and applies only while
     * idle.
     */
    public boolean videoEnabled = true;
    private static boolean defaultCameraEnabled = true;

    private VideoDeviceController() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @NonNull
    public static VideoDeviceController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VideoDeviceController();
        }
        return INSTANCE;
    }

    /**
     * выключена камера
     * @return значение по умолчанию, если созвон не активен
     */
    @Override
    public boolean isCameraMuted() {
        // Outside a call the default decides, so default enabled true gives muted false.
        boolean muted = !defaultCameraEnabled;
        if (isCallActive()) {
            muted = !videoEnabled;
        }
        Log.i(TAG, "isCameraMuted: " + muted);
        return muted;
    }

    /**
     * mute камеры после подключения
     * если созвон не активен, рез-та не будет
     * @param mute bool параметр mute
     */
    @Override
    public void muteCamera(boolean mute) {
        if (isCallActive()) {
            Log.i(TAG, "muteCamera: " + mute);
            // The cache is updated before the engine call, so isCameraMuted reflects the request
            // at once. A later engine event may overwrite it.
            videoEnabled = !mute;
            VideoDeviceManager.Instance().SetVideoEnabled(videoEnabled, DeviceConfig.DeviceChangingCause.USER);
        }
    }

    /**
     * камера включена по умолчанию для конференций
     * @return значение по умолчанию для камеры
     */
    @Override
    public boolean isCameraEnabledByDefault() {
        boolean enabled = defaultCameraEnabled;
        Log.i(TAG, "isCameraEnabledByDefault: " + enabled);
        return enabled;
    }

    /**
     * камера включена по умолчанию для конференций
     *
     * @param isEnabled true включен
     */
    @Override
    public void setDefaultCameraEnabled(boolean isEnabled) {
        Log.i(TAG, "setDefaultCameraEnabled: " + isEnabled);
        // While idle it also resets videoEnabled, so the next call starts from the default until an
        // engine event changes it; during a call the call's own state stays.
        defaultCameraEnabled = isEnabled;
        if (!isCallActive()) {
            videoEnabled = isEnabled;
        }
    }

    private boolean isCallActive() {
        return !VCEngine.getManagers().getAppLogic().getConferenceManager().isIdle();
    }

    // ########################################## Events ################################################

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventVideoManagerState event) {
        AppLogger.i(TAG, "EventVideoManagerState VideoEnabled = " + event.VideoEnabled);
        // Both video events overwrite the cache with the engine value before listeners are
        // notified.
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
