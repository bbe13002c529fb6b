/*
 * Shows a floating conference video window above other apps through WindowManager. The user can
 * drag it, double-tap it to bring the call screen back, or single-tap it to switch the video
 * source. showConferenceOverlayView registers for bus events and creates and adds the window once.
 * After the first layout it places the window at the last drop position or in the top-right
 * corner. Touch events pass raw screen coordinates to the inner animator, which moves the window,
 * and the drop position is kept in static fields across hide and show. hideConferenceOverlayView
 * removes the window and clears the mode flags.
 */
package com.prilavel.sdk.logic;

import static android.content.Context.WINDOW_SERVICE;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.vc.data.contacts.MyProfile;
import com.vc.data.contacts.PeerConference;
import com.vc.gui.views.OverlayConferenceView;
import com.vc.intent.EventConferenceActiveSpeakerChanged;
import com.vc.intent.EventOverlayViewDoubleClick;
import com.vc.intent.EventUserCellChanged;
import com.vc.jnilib.command.JniCommandManager;
import com.vc.model.ActivitySwitcher;
import com.vc.model.VCEngine;
import com.vc.utils.log.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OverlayConferenceViewManager extends com.vc.gui.logic.OverlayConferenceViewManager {
    /**
     * Time of the last ACTION_DOWN in milliseconds; the next down compares against it to detect a
     * double tap, and the delayed check after ACTION_UP compares against it too.
     */
    private long lastTimeClicked = 0;
    /**
     * Re-read from the conference manager on every show call; it decides whether the "overlay"
     * extra is 1 or 0.
     */
    private boolean isConference = false;

    /**
     * Serves both as the longest gap between two downs that counts as a double tap and as the
     * delay before a single tap acts.
     */
    private static final int DOUBLE_TAP_PAUSE = 600; // ms

    /**
     * Static, so the last drop position outlives the view and is reused on the next show; the
     * layout listener uses it only when both coordinates are non-zero.
     */
    private static float savedX;
    private static float savedY;

    /**
     * Drags the window by keeping the finger's offset from the window origin, taken at the down
     * event, so the window does not jump under the finger.
     */
    private class OverlayViewAnimator {
        private WindowManager.LayoutParams params;
        private OverlayConferenceView view;
        private float dx;
        private float dy;
        private float startX;
        private float startY;
        public static final int MINIMUM_MOVE_PIXELS = 20;
        public OverlayViewAnimator(WindowManager.LayoutParams params, OverlayConferenceView view) {
            this.params = params;
            this.view = view;
        }

        /**
         * Example: params.x is 100 and rawX is 130, so dx is 30.
         */
        public void onDownPressReceived(float eventX, float eventY) {
            dx = eventX - params.x;
            dy = eventY - params.y;
            startX = params.x;
            startY = params.y;
            AppLogger.i(OverlayViewAnimator.class.getSimpleName(), "onDownPressReceived. eventX: " + eventX + "; eventY: " + eventY +
                    "; dx: " + dx + "; dy: " + dy);
        }

        /**
         * With dx = 30 and the finger at 160, the new x is 130, which is 30 pixels from the start,
         * at least 20, so viewMoved is set and the tap will not switch video.
         */
        public void onMoveReceived(float eventX, float eventY) {
            float xPosition = eventX - dx;
            float yPosition = eventY - dy;

            if (Math.abs(startX - xPosition) >= MINIMUM_MOVE_PIXELS || Math.abs(startY - yPosition) >= MINIMUM_MOVE_PIXELS)
                viewMoved = true;
            params.x = (int) (xPosition);
            params.y = (int) (yPosition);
            AppLogger.i(OverlayViewAnimator.class.getSimpleName(), "onMoveReceived. eventX: " + eventX +
                    "; eventY: " + eventY + "; xPosition: " + xPosition + "; yPosition: " + yPosition);
            // Every move event pushes the changed params to the window manager at once.
            WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            windowManager.updateViewLayout(view, params);
        }

        /**
         * Only records where the window was dropped; the layout listener applies it the next time
         * the overlay is shown.
         */
        public void onUpReceived(float eventX, float eventY) {
            savedX = eventX - dx;
            savedY = eventY - dy;
        }
    }

    private OverlayViewAnimator animator;

    /**
     * The first call creates this subclass, so later callers get its overrides.
     */
    public static com.vc.gui.logic.OverlayConferenceViewManager getInstance() {
        if (instance == null)
            instance = new OverlayConferenceViewManager();
        return instance;
    }

    /**
     * The context, the bus registration and the group-call flag are refreshed even when a window
     * already exists; the early return keeps only one window added.
     */
    public void showConferenceOverlayView(Activity ctx) {
        context = ctx;
        registerBus();
        isConference = VCEngine.getManagers().getAppLogic().getConferenceManager().isGroupCall();

        if (overlayConferenceView != null)
            return;
        overlayConferenceView = new OverlayConferenceView(VCEngine.appInfo().getAppCtx());
        WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);

        int windowType;
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // Calc windows view geometry
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top-start gravity makes params.x and params.y offsets from the top-left corner, which
        // matches the raw screen coordinates the animator works with.
        params.gravity = Gravity.TOP | Gravity.START;
        animator = new OverlayViewAnimator(params, overlayConferenceView);
        
        // The animator is created before the listener is set, because the listener calls it on
        // every event.
        setTouchListener();
        windowManager.addView(overlayConferenceView, params);

        // The view's width is unknown until it has been measured, so placement waits for a global
        // layout pass.
        overlayConferenceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean viewDrawn;

            @Override
            public void onGlobalLayout() {
                if (overlayConferenceView == null) {
                    return;
                }

                // If either saved coordinate is exactly 0, the saved position is ignored and the
                // window goes to the corner instead.
                if (savedX != 0 && savedY != 0) {
                    // Update layout if it was moved previously.
                    params.x = (int) savedX;
                    params.y = (int) savedY;
                    windowManager.updateViewLayout(overlayConferenceView, params);
                    // Removing the listener keeps later layouts from moving the window back after
                    // the user drags it.
                    overlayConferenceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else if (!viewDrawn) {
                    // Required to run only once and only if saved position was not available.

                    if (overlayConferenceView.getWidth() == 0) {
                        // View's width is still 0, it's not drawn yet.
                        return;
                    }
                    viewDrawn = true; // Indicate that this block should no longer be executed.

                    int widthOverlayConferenceView = 0;
                    if (overlayConferenceView != null){
                     widthOverlayConferenceView = overlayConferenceView.getWidth();
                    }

                    // Set overlay view to the top right corner.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        final WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
                        Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                        // Example: bounds width 1080, side insets 0 and a view 300 wide give x =
                        // 780, so the right edge touches the screen edge; y stays 0.
                        params.x = metrics.getBounds().width() - insets.left - insets.right - widthOverlayConferenceView;
                    } else {
                        // Before API 30 the default display size is used, and insets are not
                        // subtracted.
                        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        Point p = new Point();
                        display.getSize(p);
                        int width = p.x;
                        params.x = width - widthOverlayConferenceView;
                    }


                    windowManager.updateViewLayout(overlayConferenceView, params);
                    overlayConferenceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Posting defers the switch until the newly added view has been attached.
        if (isPreview) {
            overlayConferenceView.post(this::switchToPreview);
        } else {
            overlayConferenceView.post(this::switchToGFX);
        }
    }

    /**
     * Set during ACTION_MOVE, or by an ACTION_DOWN that completes a double tap, and reset on each
     * ACTION_DOWN. A tap that moved the view, or that opened the call screen, does not switch the
     * video source.
     */
    boolean viewMoved = false;

    @SuppressLint("ClickableViewAccessibility")
    public void setTouchListener() {
        overlayConferenceView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    viewMoved = false;
                    long timestampDown = System.currentTimeMillis();
                    // Example: downs at 1000 ms and 1400 ms are 400 ms apart, under 600, so the
                    // second down opens the call screen.
                    if (Math.abs(lastTimeClicked - timestampDown) < DOUBLE_TAP_PAUSE) {
                        Intent i = new Intent(context, VCEngine.appInfo().getActivity(ActivitySwitcher.ActivityType.CALL));
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        if(isConference)
                            i.putExtra("overlay", 1);
                        else
                            i.putExtra("overlay", 0);

                        EventBus.getDefault().post(new EventOverlayViewDoubleClick());
                        context.startActivity(i);
                        // Marks the gesture as handled so the delayed single-tap action after the
                        // up event is skipped.
                        viewMoved = true;
                    }

                    // Updated even after a double tap, so a third quick down also counts as a
                    // double tap.
                    lastTimeClicked = timestampDown;

                    animator.onDownPressReceived(event.getRawX(), event.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: down at 1000, up at 1100, and the check runs near 1700: 700 ≥ 600
                    // and no move, so the source switches. A newer down within 600 ms makes the
                    // difference too small and cancels it.
                    VCEngine.getHandler().postDelayed(() -> {
                        long timestampUp = System.currentTimeMillis();
                        if ((timestampUp - lastTimeClicked) >= DOUBLE_TAP_PAUSE && !viewMoved)
                            switchVideoSource();
                    }, DOUBLE_TAP_PAUSE);

                    animator.onUpReceived(event.getRawX(), event.getRawY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    animator.onMoveReceived(event.getRawX(), event.getRawY());
                    break;
                // Other actions, such as cancel, are left unconsumed.
                default:
                    return false;
            }

            return true;
        });
    }

    public void hideConferenceOverlayView() {
        // Unregisters before the null check, so the bus is released even when no window is shown.
        unregisterBus();
        if (overlayConferenceView == null)
            return;

        WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        windowManager.removeView(overlayConferenceView);
        // The window is removed before the view is paused and the reference cleared; the next show
        // then builds a new view.
        overlayConferenceView.onPause();
        overlayConferenceView = null;
        isPreview = false;
        isSharing = false;
        isMinimized = false;
        isDrawMode = false;
        hideCanvas();
    }

    public void onScreenCaptureSwitched(boolean isSharing) {
        // The flag is stored before the null check, so it is kept even while no window exists.
        this.isSharing = isSharing;
        if (overlayConferenceView == null)
            return;
        overlayConferenceView.onScreenCaptureSwitched(isSharing);
        // Draw mode is turned off whenever sharing stops.
        if(!isSharing)
            setDrawMode(false);
    }

    public void switchToPreview(){
        if (overlayConferenceView == null)
            return;
        overlayConferenceView.onSwitchToPreview();
    }

    public void switchToGFX(){
        if (overlayConferenceView == null)
            return;
        overlayConferenceView.onSwitchToInterlocutorVideo();
        // Tells the view how many reporters are in the conference.
        int reporterCount = MyProfile.getConferenceInterlocutors().getReportersSize();
        overlayConferenceView.interlocutorCountUpdated(reporterCount);
    }

    public void updateInVoiceList(List<String> inVoiceList) {}

    /**
     * Registration is sticky, so the last cell change is delivered on registering; removing it at
     * the end stops it from being delivered again on the next registration.
     */
    public void onEventMainThread(EventUserCellChanged event) {
        AppLogger.i("EventUserCellChanged", "EventUserCellChanged: " + event.toString());

        setVideoZone(event.Cell.VideoZone);
        PeerConference pc = MyProfile.getConferenceInterlocutors().findPeerById(event.Cell.Id);

        // Request video of a participant on the podium or of the leader
        if (pc != null && (pc.isOnPodium() || pc.isLeader()))
            JniCommandManager.GetInstance().SendCommand(pc.getPeerId(), JniCommandManager.Command.RECEIVE_PARTICIPANT_VIDEO);

        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(EventConferenceActiveSpeakerChanged event) {}

    public void registerBus() {
        // The check keeps repeated show calls from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().registerSticky(this);
    }

    public void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
