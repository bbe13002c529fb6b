package com.prilavel.sdk.domain.gui;

import android.view.WindowManager;

/**
 * Interface for managing the call window display settings.
 */
public class ICallWindowController {
    /**
     * Protected, so instances come only from subclasses or code in this package.
     */
    protected ICallWindowController() {}

    /**
     * This method allows getting the window layout settings.
     */
    public WindowManager.LayoutParams getCallLayoutParams() {
        // Returns null, which CallCast treats as leaving the window attributes unchanged.
        return null;
    }

    /**
     * This method allows setting the window layout settings.
     */
    public void setCallLayoutParams(WindowManager.LayoutParams params) {}
}
