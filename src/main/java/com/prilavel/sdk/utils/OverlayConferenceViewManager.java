/*
 * Manages a floating overlay window that shows conference video above other apps.
 * showConferenceOverlayView registers on the EventBus, adds the view through the WindowManager,
 * then places it at the saved position or at the right screen edge once its size is known. A touch
 * listener passes drags to the inner animator, opens the call activity on a double tap, and
 * switches the video source on a single tap after a 600 ms wait. hideConferenceOverlayView removes
 * the window, unregisters from the bus and resets the inherited mode flags. The last dragged
 * position is kept in static fields, so it survives hide and show cycles.
 */
package com.prilavel.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;

import com.vc.data.conference.ParticipantsStorage;
import com.vc.events.EventConferenceActiveSpeakerChanged;
import com.vc.events.EventOverlayViewDoubleClick;
import com.vc.events.EventUserCellChanged;
import com.vc.gui.views.OverlayConferenceView;
import com.vc.model.ActivitySwitcher;
import com.vc.model.VCEngine;
import com.vc.utils.log.AppLogger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OverlayConferenceViewManager extends com.vc.gui.logic.OverlayConferenceViewManager {

    /**
     * Time of the previous down event in milliseconds. The touch listener compares it against the
     * next down, and the delayed single-tap check compares it against the current time.
     */
    private long lastTimeClicked = 0;
    private boolean isConference = false;
    private OverlayViewAnimator animator;

    private static final int DOUBLE_TAP_PAUSE = 600;

    /**
     * Static so the last dropped position outlives the overlay view. A value of 0 on either axis
     * counts as no saved position.
     */
    private static float savedX = 0;
    private static float savedY = 0;


    /**
     * Creates this subclass lazily into the inherited instance field, so later calls return the
     * same object.
     */
    public static com.vc.gui.logic.OverlayConferenceViewManager getInstance() {
        if (instance == null)
            instance = new OverlayConferenceViewManager();
        return instance;
    }

    public void showConferenceOverlayView(Activity activity) {
        // The context, the bus registration and the group-call flag are refreshed even when a view
        // already exists and the method returns early.
        context = activity;
        registerBus();

        isConference = VCEngine.getManagers().getAppLogic().getConferenceManager().isGroupCall();

        if (overlayConferenceView != null)
            return;

        // The view is built on the application context, while the WindowManager comes from the
        // activity stored in context.
        overlayConferenceView = new OverlayConferenceView(VCEngine.appInfo().getAppCtx());
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Set up the overlay params. Don't set the initial x and y values here,
        // because we don't know the width and height of the OverlayConferenceView.
        final WindowManager.LayoutParams params = getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.START;

        // The animator shares this params object, so drags change the same LayoutParams that the
        // layout listener sets.
        animator = new OverlayViewAnimator(params, overlayConferenceView);

        setTouchListener();
        windowManager.addView(overlayConferenceView, params);

        // Positions the view after layout, when its width is known. The listener removes itself
        // after the first positioning, so later layouts leave the position alone.
        overlayConferenceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private boolean viewDrawn = false;

            public void onGlobalLayout() {
                if (overlayConferenceView == null){
                    return;
                }
                // A saved drop position has priority over the right-edge placement, but only when
                // both coordinates are non-zero.
                if (savedX != 0 && savedY != 0){
                    params.x = (int)savedX;
                    params.y = (int)savedY;
                    windowManager.updateViewLayout(overlayConferenceView, params);
                    overlayConferenceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else if (!viewDrawn){
                    // Place the view at the right screen border once its width is known
                    if (overlayConferenceView.getWidth() == 0){
                        // Overlay conference view may be not initialized at the moment. Let's wait.
                        return;
                    }
                    viewDrawn = true;
                    int widthOverlayConferenceView = (overlayConferenceView != null) ? overlayConferenceView.getWidth() : 0;
                    // On API 30 and up, the width excludes the left and right system-bar insets.
                    // For example, bounds width 1080 with 0 insets and a 300 px view gives x =
                    // 780. Older versions subtract the view width from the display size.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
                        Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                        params.x = metrics.getBounds().width() - insets.left - insets.right - widthOverlayConferenceView;
                    } else {
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int width = size.x;
                        params.x = width - widthOverlayConferenceView;
                    }
                    windowManager.updateViewLayout(overlayConferenceView, params);
                    overlayConferenceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // The source switch is posted to the view's queue, so it runs after this method has
        // returned. It uses the inherited isPreview flag, which hide resets to false.
        if (isPreview)
            overlayConferenceView.post(this::switchToPreview);
        else
            overlayConferenceView.post(this::switchToGFX);
    }

    @NonNull
    private static WindowManager.LayoutParams getLayoutParams() {
        int windowType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //noinspection ObsoleteSdkInt
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            //noinspection deprecation
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
    }

    /**
     * Reset on each down and set by the animator once a drag passes the move threshold, or by a
     * down that completes a double tap. It suppresses the single-tap action.
     */
    boolean viewMoved = false;

    @SuppressLint("ClickableViewAccessibility")
    public void setTouchListener() {
        // Every handled action returns true, which keeps the gesture's later MOVE and UP events
        // coming to this listener. Other actions such as CANCEL return false.
        overlayConferenceView.setOnTouchListener((v, event) -> {

                switch (event.getAction()) {
                    // TouchEvent.DOWN
                    case MotionEvent.ACTION_DOWN: {
                        viewMoved = false;
                        long timestampDown = System.currentTimeMillis();
                        // Two downs less than 600 ms apart form a double tap. For example, downs
                        // at 1000 and 1400 are 400 ms apart. The call activity is brought to the
                        // front with extra overlay set to 1 for a group call and 0 otherwise, and
                        // setting viewMoved stops the pending single-tap switch.
                        if (Math.abs(lastTimeClicked - timestampDown) < DOUBLE_TAP_PAUSE) {

                            Intent intent = new Intent(context, VCEngine.appInfo().getActivity(ActivitySwitcher.ActivityType.CALL));
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            if (isConference)
                                intent.putExtra("overlay", 1);
                            else
                                intent.putExtra("overlay", 0);
                            EventBus.getDefault().post(new EventOverlayViewDoubleClick());
                            context.startActivity(intent);
                            viewMoved = true;
                        }
                        // Every down is recorded, including the second tap of a double tap, so a
                        // third quick tap counts as another double tap.
                        lastTimeClicked = timestampDown;

                        // The animator needs the down position to compute the drag offset for the
                        // MOVE events that follow.
                        animator.onDownPressReceived(event.getRawX(), event.getRawY());
                        return true;
                    }

                    // TouchEvent.UP
                    case MotionEvent.ACTION_UP:
                        // The single-tap decision waits 600 ms. Example: down at 0 and up at 100
                        // are checked at 700. With no new down, 700 - 0 >= 600 and the source
                        // switches. A second down at 300 gives 400 < 600, so it does not switch,
                        // nor does that second tap's own check.
                        VCEngine.getHandler().postDelayed(() -> {
                            long timestampUp = System.currentTimeMillis();

                            if (timestampUp - lastTimeClicked >= DOUBLE_TAP_PAUSE && !viewMoved)
                                switchVideoSource();
                        }, DOUBLE_TAP_PAUSE);

                        // Saves the dropped position for the next time the overlay is shown.
                        animator.onUpReceived(event.getRawX(), event.getRawY());
                        return true;

                    // TouchEvent.MOVE
                    case MotionEvent.ACTION_MOVE:
                        animator.onMoveReceived(event.getRawX(), event.getRawY());
                        return true;
                }
                return false;
            });
    }

    @Override
    public void hideConferenceOverlayView() {
        // Unregisters even when no view exists, so the bus never keeps this manager after a hide.
        unregisterBus();
        if (overlayConferenceView == null)
            return;

        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(overlayConferenceView);

        // Resetting the flags makes the next show start in video mode, without sharing or draw
        // mode. hideCanvas runs after the view is gone.
        overlayConferenceView.onPause();
        overlayConferenceView = null;
        isPreview = false;
        isSharing = false;
        isMinimized = false;
        isDrawMode = false;
        hideCanvas();
    }

    public void onScreenCaptureSwitched(boolean isSharing) {
        // The flag is stored even without a view, so the inherited sharing state stays current.
        // When sharing stops, draw mode is turned off as well.
        this.isSharing = isSharing;
        if (overlayConferenceView == null)
            return;

        overlayConferenceView.onScreenCaptureSwitched(isSharing);

        if (!isSharing)
            setDrawMode(false);
    }

    //----------------------------------------------------------------------------------------------
    // Preview Mode Initiation
    //----------------------------------------------------------------------------------------------
    public void switchToPreview() {
        if (overlayConferenceView == null)
            return;

        overlayConferenceView.onSwitchToPreview();
    }

    public void switchToGFX() {
        if (overlayConferenceView == null)
            return;

        overlayConferenceView.onSwitchToInterlocutorVideo();

        // The view gets the count from ParticipantsStorage as soon as it switches to video.
        final int onSpeakerCount = ParticipantsStorage.INSTANCE.getReporterCount();
        overlayConferenceView.interlocutorCountUpdated(onSpeakerCount);
    }

    public void updateInVoiceList(List<String> inVoice) {
    }

    //----------------------------------------------------------------------------------------------
    // Event Bus
    //----------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventUserCellChanged event) {
        AppLogger.i("EventUserCellChanged", "EventUserCellChanged: " + event.toString());
        setVideoZone(event.Cell.VideoZone);
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConferenceActiveSpeakerChanged event) {
    }

    public void registerBus() {
        // The isRegistered checks keep repeated show and hide calls safe, since EventBus throws
        // when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Moves the overlay window with the finger by keeping the offset between the touch point and
     * the window origin. It writes into the shared LayoutParams and sets the outer viewMoved flag
     * once a drag counts as a move.
     */
    private class OverlayViewAnimator {
        public static final int MINIMUM_MOVE_PIXELS = 20;
        private final WindowManager.LayoutParams params;
        private final OverlayConferenceView view;
        private float dx;
        private float dy;
        private float startX;
        private float startY;

        public OverlayViewAnimator(WindowManager.LayoutParams params, OverlayConferenceView view) {
            this.params = params;
            this.view = view;
        }

        public void onDownPressReceived(float eventX, float eventY) {
            // Remember the delta between the raw x and y and the params x
            // and y. We will use this delta to recalculate the x and y as
            // the user moves the view around.
            dx = eventX - params.x;
            dy = eventY - params.y;
            // The start position is the reference for the move threshold during this gesture.
            startX = params.x;
            startY = params.y;
            AppLogger.i(OverlayViewAnimator.class.getSimpleName(), "onDownPressReceived. eventX: " + eventX + "; eventY: " + eventY + "; dx: " + dx + "; dy: " + dy);
        }

        public void onMoveReceived(float eventX, float eventY) {
            // Use the delta we recorded earlier to calculate the new x and y.
            float xPosition = eventX - dx;
            float yPosition = eventY - dy;

            // The threshold is measured from the start position on each axis separately. For
            // example, start x 780 with down rawX 800 gives dx 20, and a move to rawX 850 puts x
            // at 830. That is 50 px away, at least 20, so viewMoved becomes true and stays true
            // until the next down.
            if (Math.abs(startX - xPosition) >= MINIMUM_MOVE_PIXELS || Math.abs(startY - yPosition) >= MINIMUM_MOVE_PIXELS){
                viewMoved = true;
            }

            // The float position is truncated to int, since window coordinates are whole pixels.
            params.x = (int) xPosition;
            params.y = (int) yPosition;
            AppLogger.i(OverlayViewAnimator.class.getSimpleName(), "onMoveReceived. eventX: " + eventX + "; eventY: " + eventY + "; xPosition: " + xPosition + "; yPosition: " + yPosition);
            // Update the view with the new coordinates.
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(view, params);
        }

        public void onUpReceived(float eventX, float eventY) {
            // Remember eventX and eventY to set OverlayConferenceView to this position later (in another one activity, for example)
            savedX = eventX - dx;
            savedY = eventY - dy;
        }
    }
}
