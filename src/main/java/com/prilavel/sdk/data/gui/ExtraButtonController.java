/*
 * Keeps, in one shared instance, the list of extra buttons shown under the other party's video.
 * setNewExtraButtons stores the caller's list as given, and getCustomButtons hands back that same
 * reference.
 */
package com.prilavel.sdk.data.gui;

import android.util.Log;

import androidx.annotation.Nullable;

import com.prilavel.sdk.domain.gui.IExtraButtonController;
import com.prilavel.sdk.presentation.views.TCExtraButton;

import java.util.List;

/**
 * Класс, хранящий кастомные кнопки под видео собеседника
 */
public class ExtraButtonController extends IExtraButtonController {
    private final static String TAG = "PrilaVelSDK";
    private static ExtraButtonController INSTANCE;

    /**
     * метод синглтона
     *
     * @return - класс для хранения кнопок под видео собеседника
     */
    public static ExtraButtonController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ExtraButtonController();
        }
        return INSTANCE;
    }

    private ExtraButtonController() {
    }

    public List<TCExtraButton> customButtonList;

    @Nullable
    @Override
    public List<TCExtraButton> getCustomButtons() {
        // Null until setNewExtraButtons is first called, as the @Nullable marks, so callers must
        // handle that case.
        return customButtonList;
    }

    @Override
    public void setNewExtraButtons(List<TCExtraButton> extraButtonList) {
        Log.i(TAG, "setNewExtraButtons");
        this.customButtonList = extraButtonList;
    }
}
