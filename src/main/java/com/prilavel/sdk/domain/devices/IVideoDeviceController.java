package com.prilavel.sdk.domain.devices;

/**
 * Interface for managing video devices.
 */
public class IVideoDeviceController {
    /**
     * Protected, so instances come only from subclasses or code in this package.
     */
    protected IVideoDeviceController() {}

    /**
     * This method shows if the camera is turned on or turned off.
     */
    public boolean isCameraMuted() {
        // This base body always reports false, whatever muteCamera was given.
        return false;
    }

    /**
     * This method allows switching on or switching off the camera.
     */
    public void muteCamera(boolean mute) {}

    /**
     * This method - shows if the camera is turned on by default.
     */
    public boolean isCameraEnabledByDefault() {
        // This base body always reports false, whatever setDefaultCameraEnabled was given.
        return false;
    }

    /**
     * This method allows configure if the camera is switched on by default or not.
     */
    public void setDefaultCameraEnabled(boolean isEnabled) {}
}
