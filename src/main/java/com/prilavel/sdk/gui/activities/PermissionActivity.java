package com.prilavel.sdk.gui.activities;

import com.prilavel.sdk.PrilaVelSDK;

/**
 * Whether to check permissions comes from the PrilaVelSDK singleton, not this activity.
 */
public class PermissionActivity extends com.vc.gui.activities.PermissionActivity {

    public boolean isNeedCheckPermission() {
        return PrilaVelSDK.getInstance().isNeedCheckPermission();
    }
}
