/*
 * Forwards conference layout commands to the engine's JNI manager and reports layouts the engine
 * applies back to the SDK's listeners. The single instance subscribes to the default EventBus only
 * when it is first created, so layout events reach it only after getInstance has been called once.
 * Each command method is a direct pass-through and keeps no state here.
 */
package com.prilavel.sdk.data.gui;

import com.prilavel.sdk.ListenersManager;
import com.prilavel.sdk.domain.gui.IParticipantLayoutController;
import com.vc.events.EventGfxLayout;
import com.vc.jnilib.data.GfxLayout;
import com.vc.model.VCEngine;
import com.vc.utils.log.AppLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Класс для управления схемой разметки участников конференции
 */
public class ParticipantLayoutController extends IParticipantLayoutController {
    private final static String TAG = "PrilaVelSDK";

    private static ParticipantLayoutController INSTANCE = null;

    /**
     * метод синглтона
     *
     * @return - класс для управления схемой разметки участников конференции
     */
    public static ParticipantLayoutController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ParticipantLayoutController();
        }
        return INSTANCE;
    }

    private ParticipantLayoutController() {
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void setVADPageActive(boolean vadPageActive) {
        VCEngine.getManagers().getAppLogic().getJniManager().SetVADPageActive(vadPageActive);
    }

    @Override
    public void setRoundedCorners(boolean roundCorners) {
        VCEngine.getManagers().getAppLogic().getJniManager().SetRoundedCorners(roundCorners);
    }

    @Override
    public void setCustomLayout(GfxLayout layout) {
        VCEngine.getManagers().getAppLogic().getJniManager().SetCustomPage(layout);
    }

    @Override
    public void showCustomPage(int pageNumber, int appear) {
        VCEngine.getManagers().getAppLogic().getJniManager().ShowPage(pageNumber, appear);
    }

    @Override
    public void swipePage(boolean forward) {
        VCEngine.getManagers().getAppLogic().getJniManager().SwipePage(forward);
    }

    @Override
    public void removeCustomPage(int pageNumber) {
        VCEngine.getManagers().getAppLogic().getJniManager().RemoveCustomPage(pageNumber);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventGfxLayout eventGfxLayout) {
        AppLogger.d(TAG, "EventGfxLayout");
        ListenersManager.getInstance().onLayoutApplied(eventGfxLayout.GetLayout());
        // Removing the sticky copy after handling keeps the same layout event from being delivered
        // again to subscribers that register later for sticky events.
        EventBus.getDefault().removeStickyEvent(eventGfxLayout);
    }
}
