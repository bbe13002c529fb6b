package com.prilavel.sdk.data.gui;

import android.view.WindowManager;

import com.prilavel.sdk.domain.gui.ICallWindowController;

/**
 * Класс для хранения LayoutParams view входящего и исходящего вызова, которая накладывается
 * поверх основного окна приложения
 */
public class CallWindowController extends ICallWindowController {

    private static CallWindowController INSTANCE = null;

    /**
     * метод синглтона
     *
     * @return - класс для хранения LayoutParams view входящего и исходящего вызова
     */
    public static CallWindowController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CallWindowController();
        }
        return INSTANCE;
    }

    private CallWindowController() {
    }

    /**
     * Stays null until setCallLayoutParams is called. The getter returns this same object, so a
     * caller's changes to it also change the stored params.
     */
    private WindowManager.LayoutParams callLayoutParams;

    @Override
    public WindowManager.LayoutParams getCallLayoutParams() {
        return callLayoutParams;
    }

    @Override
    public void setCallLayoutParams(WindowManager.LayoutParams params) {
        this.callLayoutParams = params;

    }

}
