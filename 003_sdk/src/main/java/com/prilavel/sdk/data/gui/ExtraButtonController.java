package com.prilavel.sdk.data.gui;

import android.util.Log;

import androidx.annotation.Nullable;

import com.prilavel.sdk.domain.gui.IExtraButtonController;
import com.prilavel.sdk.presentation.views.TCExtraButton;

import java.util.List;

public class ExtraButtonController extends IExtraButtonController {

    private final static String TAG = "PrilaVelSDK";
    private static ExtraButtonController INSTANCE = null;

    private ExtraButtonController() {
    }

    /**
     * Created on first use; later calls return the same instance.
     */
    public static ExtraButtonController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ExtraButtonController();
        }
        return INSTANCE;
    }


    public List<TCExtraButton> customButtonList;

    @Override
    @Nullable
    public List<TCExtraButton> getCustomButtons() {
        // Null until setNewExtraButtons is called. The list is kept as passed, so later changes by
        // the caller show up here.
        return customButtonList;
    }

    @Override
    public void setNewExtraButtons(List<TCExtraButton> btns) {
        Log.d(TAG, "setNewExtraButtons");
        customButtonList = btns;
    }
}
