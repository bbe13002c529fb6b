package com.prilavel.sdk.presentation.activities;

import com.prilavel.sdk.PrilaVelSDK;

/**
 * This class is a panel to show the process of checking permissions.
 */
public class PermissionActivity extends com.vc.gui.activities.PermissionActivity {
    /**
     * The conference manager decides whether the permission check runs.
     */
    public boolean isNeedCheckPermission() {
        return PrilaVelSDK.getConferenceManager().isNeedCheckPermission();
    }
}
