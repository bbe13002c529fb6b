/*
 * Runs the call screen for outgoing calls, incoming calls and active conferences. On each update
 * it reads the conference manager's call state and swaps the fragment in the call container to
 * match, finishing the activity when the state reaches IDLE. Its inputs come from three places:
 * EventBus events delivered to the onEventMainThread handlers, hardware keys, and peer actions
 * from the conference UI. The static permission flags and the PrilaVelSDK audio and camera flags
 * together decide what setupMediaDevices turns on. The one-shot accept and hang-up flags block
 * repeated clicks until closeConference resets them.
 */
package com.prilavel.sdk.gui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prilavel.sdk.R;
import com.prilavel.sdk.PrilaVelSDK;
import com.vc.data.contacts.MyProfile;
import com.vc.data.contacts.PeerConference;
import com.vc.data.enums.CallFragmentType;
import com.vc.data.enums.CallState;
import com.vc.data.enums.ChatState;
import com.vc.data.enums.ConferenceType;
import com.vc.data.enums.ConnectionEvents;
import com.vc.data.enums.JniConferenceType;
import com.vc.data.enums.UserGridType;
import com.vc.data.gui.GridLayoutParams;
import com.vc.data.gui.Margin;
import com.vc.data.preference.PreferencesManager;
import com.vc.gui.activities.TCBaseActivity;
import com.vc.gui.dialogs.AlertPeerDialogFragment;
import com.vc.gui.dialogs.HangupDialogFragment;
import com.vc.gui.logic.actions.ContactActions;
import com.vc.hwlib.DeviceInfo;
import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.hwlib.display.DeviceScreenInfo;
import com.vc.hwlib.display.ProximityScreenLockHelper;
import com.vc.hwlib.sensors.ProximitySensorBlacklist;
import com.vc.hwlib.video.VideoDeviceManager;
import com.vc.intent.CustomIntent;
import com.vc.intent.EventAcceptReceived;
import com.vc.intent.EventAcceptSent;
import com.vc.intent.EventAppWakeup;
import com.vc.intent.EventAudioDeviceChanged;
import com.vc.intent.EventAudioOutChanged;
import com.vc.intent.EventCallAdded;
import com.vc.intent.EventCameraStateChanged;
import com.vc.intent.EventCameraTaskFinished;
import com.vc.intent.EventCentrateImage;
import com.vc.intent.EventConferenceEntryRequest;
import com.vc.intent.EventConferenceFinish;
import com.vc.intent.EventConferenceStateChanged;
import com.vc.intent.EventConferenceTouch;
import com.vc.intent.EventConferenceUsersClicked;
import com.vc.intent.EventHangUp;
import com.vc.intent.EventLogout;
import com.vc.intent.EventMissedCallUpdated;
import com.vc.intent.EventRemoteDisplayServiceStopped;
import com.vc.intent.EventServerConnectionStateChanged;
import com.vc.interfaces.AppGuiCompatibilityHelper;
import com.vc.interfaces.IConferenceManager;
import com.vc.interfaces.observer.IContactActionListener;
import com.vc.interfaces.observer.OnChatPagesLoadFinishedListener;
import com.vc.interfaces.observer.OnConferenceUiEventListener;
import com.vc.jnilib.FSM;
import com.vc.jnilib.convention.JniMethodConvention;
import com.vc.jnilib.data.DeviceConfig;
import com.vc.listeners.PhoneStateChangeHandler;
import com.vc.model.DeviceModel;
import com.vc.model.Participant;
import com.vc.model.VCEngine;
import com.vc.screen_capture.ScreenCapturePresenter;
import com.vc.screen_capture.ScreenCaptureViewDelegate;
import com.vc.utils.GAHelper;
import com.vc.utils.LibUtils;
import com.vc.utils.SoftKeyboardUtils;
import com.vc.utils.convertvalues.DateTimeHelper;
import com.vc.utils.convertvalues.MeasurementsHelper;
import com.vc.utils.log.AppLogger;
import com.vc.utils.log.TraceHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the contact, chat-load, conference-UI and touch listener interfaces so that call
 * fragments can send user actions back here. The public onEventMainThread methods follow
 * greenrobot EventBus naming, so once the activity is registered they receive posted events on the
 * main thread.
 */
public class CallCast extends TCBaseActivity implements IContactActionListener, OnChatPagesLoadFinishedListener, OnConferenceUiEventListener, View.OnTouchListener {
    /**
     * Key of an int intent extra that onCreateImpl reads once to override the conference mode.
     */
    private static final String OVERLAY_EXTRA = "overlay";

    private static final int DELAY_100_MLS = 100;
    /**
     * Last accepted touch time in milliseconds, written by the EventConferenceTouch handler only
     * after more than 100 ms have passed since the stored value.
     */
    private long timestampForTouch = 0;

    /**
     * Static, so the audio stream chosen by the last EventAudioOutChanged survives recreation of
     * the activity; the hardware volume keys act on this stream.
     */
    private static int volumeStream = 0;

    /**
     * Created together with the activity. It is bound to the presenter and added as a lifecycle
     * observer in configureScreenCapture.
     */
    protected ScreenCaptureViewDelegate mScreenCaptureView = new ScreenCaptureViewDelegate(this);
    /**
     * Singleton fetched in onStartImpl. onResumeImpl dereferences it, so that code relies on
     * onStartImpl having run first.
     */
    protected ScreenCapturePresenter mScreenCapturePresenter;

    private static final String TAG = "CallCast";

    /**
     * Built from the application context rather than the activity. It holds the ignore-proximity
     * and auto-reply preferences that this class reads.
     */
    private final PreferencesManager pm = new PreferencesManager(VCEngine.appInfo().getAppCtx());

    /**
     * Set only by the immediate-accept intent action and never cleared in this class. Once it is
     * true, RECEIVE_CALL states no longer show the receive fragment or start auto-accept for this
     * instance.
     */
    private boolean forceAcceptCall;
    /**
     * Computed once in onCreateImpl from dimension resources. updateUserGrid passes it to
     * UserGridType when building grid layout parameters for portrait.
     */
    private Margin mLayoutMarginPortrait;
    /**
     * Landscape counterpart of the portrait margin: camera view width in the first slot and
     * manage-button width in the third.
     */
    private Margin mLayoutMarginLandscape;
    /**
     * A single request code covers both audio and camera, because requestPermissions batches
     * whatever is missing into one call; onRequestPermissionsResult handles only this code.
     */
    public static final int REPEATED_AUDIO_REQUEST = 5533;
    private static final int REPEATED_EXTERNAL_STORAGE_REQUEST = 6000;
    /**
     * Decides what the headset hook and end-call keys do: false means accept, true means hang up.
     * acceptClick sets it when a headset is present, and both a normal hang-up and onStopImpl
     * reset it.
     */
    private static boolean isWiredHeadphonesActionSwitcher = false;
    /**
     * Static and public. onCreateImpl and onResumeImpl refresh it from the system permission
     * check, and a grant result sets it to true; setupMediaDevices combines it with the SDK
     * default.
     */
    public static boolean cameraAllowed = false;
    /**
     * Read from the system only in onCreateImpl and set to true on a grant; it gates the default
     * audio state in setupMediaDevices.
     */
    public static boolean audioAllowed = false;
    /**
     * Starts true. setUseProximitySensor forwards a new value to the lock helper only when it
     * differs from this one.
     */
    private boolean useProximitySensor = true;
    /**
     * Makes the first setupMediaDevices call derive the enabled flags from the SDK defaults and
     * the permissions. Later calls reuse the flags as they stand, so changes made during the call
     * are kept.
     */
    private boolean prepareDevicesOnce = true;
    /**
     * Обработчик прихода/ухода канала
     */
    protected PhoneStateChangeHandler phoneStateListener = new PhoneStateChangeHandler();
    /**
     * Нажатие принять вызов срабатывает только 1 раз, потом блокируется, если не получили ответ от сервера
     */
    private boolean mOnceAcceptClick = true;
    /**
     * Нажатие отбой срабатывает только 1 раз
     */
    private boolean mOnceHangUpClick = true;
    /**
     * Флаг запуска автоматического принятия вызова
     */
    private boolean mAutoAcceptStarted;
    /**
     * Задержка перед автоматическим принятием вызова
     */
    private static final int AUTO_REPLY_TIMEOUT = 15000;
    /**
     * Раннебл принятия вызова
     */
    private final Runnable mAcceptCallRunnable = this::acceptCall;
    /**
     * Предыдущее состояние звонка
     */
    private static CallState lastCallState;
    /**
     * Основная разметка
     */
    private ViewGroup mainLayout;

    private static final int LOW_DP_SCREEN_WIDTH = 350;

    /**
     * Full wake lock with ACQUIRE_CAUSES_WAKEUP, taken in onCreateImpl for at most 60 seconds and
     * released in onPauseImpl if it is still held.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Shared proximity helper. Listening is turned on in onResumeImpl, turned off in onPauseImpl
     * and switched by setUseProximitySensor.
     */
    private final ProximityScreenLockHelper mScreenLockHelper = ProximityScreenLockHelper.getInstance();
    /**
     * Delay in milliseconds before the conference is closed after a notification-clear intent.
     */
    private static final int DELAY_FOR_FINISH = 1000;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Registers on the event bus before any other setup, so the event handlers are live while
        // the rest of creation runs.
        listenCallbacks();

        // overlay extra forces P2P (0) or group conference (1) mode
        int fromOverlay = getIntent().getIntExtra(OVERLAY_EXTRA, -1);
        // When the extra is absent the value is -1, which matches neither branch and leaves the
        // manager's own P2P decision in place.
        if (fromOverlay == 0) {
            getConferenceManager().forceSetIsP2P(true);
        } else if (fromOverlay == 1) {
            getConferenceManager().forceSetIsP2P(false);
        }

        // Snapshots the current grants and pushes them into the video and audio managers before
        // any call fragment is shown, so the engine starts from the real permission state.
        cameraAllowed = (ContextCompat.checkSelfPermission(CallCast.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        Log.d(TAG, "cameraAllowed " + cameraAllowed);
        VideoDeviceManager.Instance().SetCameraPermission(cameraAllowed);

        audioAllowed = (ContextCompat.checkSelfPermission(CallCast.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        Log.d(TAG, "audioAllowed " + audioAllowed);
        PrilavelAudioManager.Instance().RecordPermissionGranted(audioAllowed);

        VCEngine.instance().setLastActivity(this);
        // Dismisses any peer alert dialog still showing, because the call screen takes over.
        AlertPeerDialogFragment.hideDialogFragment(this);

        setContentView(R.layout.tc_activity_cast_call);
        // Runs after setContentView. If the SDK supplies window parameters they replace the
        // defaults, and FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows
        // behind it.
        initCallLayoutParams();
        keepScreenOn(true);

        // Wakes the device and keeps it fully on for at most 60000 ms. The timeout bounds how long
        // the lock is held if onPauseImpl never runs.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "App:wakeuptag");
            wakeLock.acquire(60000);
        }

        // API 27 and above use the activity methods to show over the lock screen and turn the
        // screen on; older versions use the equivalent window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            //noinspection deprecation
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // The returned flag is ignored here. The dialog is raised only for permissions that are
        // both denied and enabled in the SDK flags.
        requestPermissions();
        mainLayout = findViewById(R.id.mainLayout);
        int cameraViewSize = MeasurementsHelper.dimenToPx(this, com.vc.videochat.R.dimen.conference_camera_view_width);
        int conferenceManageButtonSize = MeasurementsHelper.dimenToPx(this, com.vc.videochat.R.dimen.conference_manage_button_width);

        // Both margins reserve room for the manage buttons and the camera preview; these values
        // feed every later user-grid layout.
        mLayoutMarginPortrait = new Margin(0, conferenceManageButtonSize, 0, conferenceManageButtonSize);
        mLayoutMarginLandscape = new Margin(cameraViewSize, 0, conferenceManageButtonSize, 0);

        // LOW_DP_SCREEN_WIDTH (350) is the threshold passed to isSmallScreen. Small screens get no
        // minimized user grid.
        boolean isSmallScreen = DeviceScreenInfo.isSmallScreen(LOW_DP_SCREEN_WIDTH);
        // With a threshold of 350, a small screen disables the minimized user grid, and
        // updateUserGrid later reads this availability back from the manager.
        getConferenceManager().setMinimizeUserGridAvailable(!isSmallScreen);
        checkProximityBlacklist();
        // On Android 10 and above the incoming-call vibration is stopped once the call screen is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            VCEngine.getManagers().getHardware().getVibrationManager().stopVibrate();
        }
        // Sends the current display rotation so the video pipeline starts with the right
        // orientation.
        setConfig();
    }

    private void initCallLayoutParams() {
        // Returns without changes when the SDK provides no layout parameters.
        WindowManager.LayoutParams params = PrilaVelSDK.getInstance().getCallLayoutParams();
        if (params != null) {
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    /**
     * Подписывает Активити на ивенты
     */
    private void listenCallbacks() {
        // Checks registration first because greenrobot EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onRestartImpl() {
        super.onRestartImpl();
        // Restores the keep-screen-on flag that onStopImpl cleared.
        keepScreenOn(true);

        AppLogger.i(TAG, "onRestartImpl()");
    }

    @Override
    protected void onStartImpl() {
        super.onStartImpl();
        AppLogger.i(TAG, "onStartImpl()");
        register(false);

        // Processes the launch intent on every start; intents that arrive later go through
        // onNewIntent.
        handleIntent(getIntent());
        configureScreenCapture();
    }

    private void configureScreenCapture() {
        mScreenCapturePresenter = ScreenCapturePresenter.getInstance();
        // Binds the presenter and view to each other before the view starts observing the
        // lifecycle, so lifecycle callbacks find both sides connected.
        applyScreenCaptureContract();
        getLifecycle().addObserver(mScreenCaptureView);
    }

    private void applyScreenCaptureContract() {
        mScreenCapturePresenter.setView(mScreenCaptureView);
        mScreenCaptureView.setPresenter(mScreenCapturePresenter);
    }

    @Override
    protected void onResumeImpl() {
        // Ends any screen-capture session that is still open when the call screen comes back to
        // the foreground.
        closeScreenCaptureSessionIfNeed();
        // finish only schedules teardown, so the remaining resume steps still run in this pass.
        if (VCEngine.getManagers().getAppLogic().getConferenceManager().isIdle()) {
            finish();
        }
        // Uses the current preference value, because onPauseImpl switched listening off.
        mScreenLockHelper.listenProximity(getUseProximitySensor());

        TraceHelper.traceActivityLifeCycle();

        // Hides the soft keyboard after a 500 ms delay, once the resumed window has settled.
        VCEngine.getHandler().postDelayed(() -> SoftKeyboardUtils.hideSoftKeyboard(CallCast.this), 500);

        update();
        // Only a granted camera is pushed to the video manager here; a denial leaves the value set
        // earlier in place.
        cameraAllowed = (ContextCompat.checkSelfPermission(CallCast.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
        if (cameraAllowed) {
            VideoDeviceManager.Instance().SetCameraPermission(cameraAllowed);
        }
        // Asks the audio and video managers to broadcast their current states so the resumed
        // fragments can refresh their controls.
        PrilavelAudioManager.Instance().BroadcastMuteState();
        VideoDeviceManager.Instance().RequestVideoState();
        getJniManager().SetDrawVAD(false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as rotation sends the new display rotation to the video
        // pipeline.
        setConfig();
    }

    public void setTheme() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setConfig() {
        TraceHelper.printTraceMethodName(true);
        VideoDeviceManager.Instance().OnScreenOrientationChanged(
                getWindowManager().getDefaultDisplay().getRotation());
    }

    public void onEventMainThread(EventAppWakeup event) {
        // Continues the call flow only when the wake-up event reports the app as ready.
        if (event.isAppReady)
            onAppReadyForCall();
    }

    public void onEventMainThread(EventConferenceTouch event) {
        // Example: stored 1000, touch at 1080 gives a difference of 80, which is not above 100, so
        // nothing changes; a touch at 1150 gives 150, which stores 1150.
        if (DateTimeHelper.getCurrentTimeMillis() - timestampForTouch > DELAY_100_MLS)
            timestampForTouch = DateTimeHelper.getCurrentTimeMillis();
    }

    public void onAppReadyForCall() {
        // A placed fake call goes on only when logged in online; otherwise a toast reports the
        // login failure and the call state is left as it is.
        if (VCEngine.getManagers().getAppLogic().getConnectionChangesHandler().isLoggedInOnlineMode()) {
            if (getConferenceManager().isPlaceFakeCall())
                makeNotificationCall();
        } else {
            AppLogger.i(TAG, "Login failed");
            Toast.makeText(this, "Login failed", Toast.LENGTH_LONG).show();
        }
    }

    public void makeNotificationCall() {
        // Sets the conference manager's call state to IDLE.
        VCEngine.getManagers().getAppLogic().getConferenceManager().setCallState(CallState.IDLE);
    }

    boolean getUseProximitySensor() {
        return useProximitySensor;
    }

    void setUseProximitySensor(boolean useProximitySensor) {
        // Skips the helper call when the value is unchanged, so repeated sets do not re-register
        // listening.
        if (this.useProximitySensor != useProximitySensor) {
            this.useProximitySensor = useProximitySensor;
            mScreenLockHelper.listenProximity(useProximitySensor);
        }
    }

    @Override
    protected void onPauseImpl() {
        AppLogger.i(TAG, "onPauseImpl()");
        // Stops proximity listening first so the screen is not blanked while the activity is in
        // the background.
        mScreenLockHelper.listenProximity(false);

        VCEngine.instance().setLastActivity(this);
        // Checks isHeld because the lock may already have expired after its 60-second timeout, and
        // releasing a lock that is not held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPauseImpl();
    }

    @Override
    protected void onStopImpl() {
        AppLogger.i(TAG, "onStopImpl()");
        unregister();
        // Resets the headset key mode so a later start treats the hook key as accept again.
        isWiredHeadphonesActionSwitcher = false;
        keepScreenOn(false);
        super.onStopImpl();
    }

    private void checkProximityBlacklist() {
        DeviceModel current = new DeviceModel(
                DeviceInfo.getDeviceManufacturer(),
                DeviceInfo.getDeviceModel());

        ArrayList<DeviceModel> sensorBlackList = ProximitySensorBlacklist.getInstance().getBlackList();

        // A device whose manufacturer and model equal a blacklist entry ends the check at once;
        // otherwise the stored preference decides.
        for (DeviceModel m : sensorBlackList) {
            if (m.equals(current)) {
                proximityCanceller();
                return;
            }
        }

        if (pm.isIgnoreProximitySensor()) {
            proximityCanceller();
        }
    }

    public void proximityCanceller() {
        // Persists the ignore flag in preferences.
        pm.setIgnoreProximitySensor(true);
    }

    private void keepScreenOn(boolean keepScreenOn) {
        // Adds or clears only the keep-screen-on window flag and leaves the other lock-screen
        // flags alone.
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onResumeFragments() {
        TraceHelper.traceActivityLifeCycle();
        super.onResumeFragments();
    }

    @Override
    public void onBackPressed() {
        TraceHelper.printTraceMethodName(true);

        ChatState state = getConferenceManager().getChatState();
        // Back first pops fragment back stack entries. For real calls it then closes, one press at
        // a time, the chat, the add-user list and the user grid, and only then starts closing the
        // conference. Fake calls skip these steps and hang up at once.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (!getConferenceManager().isReceiveFakeCall() && !getConferenceManager().isPlaceFakeCall()) {
            if (state != ChatState.IDLE)
                getConferenceManager().switchChatShowing(ChatState.IDLE);
            else if (getConferenceManager().isShowAddUserList())
                getConferenceManager().setShowAddUserList(false);
            else if (getConferenceManager().isShowUserGrid()) {
                getConferenceManager().setShowUserGridState(false);
                updateUserGrid();
            } else {
                closeConference(true);
            }
        } else
            hangupClick();
    }

    @Override
    protected void onDestroyImpl() {
        // Clears the activity reference, turns the flash off, stops phone-state listening and
        // cancels any delayed call runnable before the base teardown.
        VCEngine.instance().setLastCallActivity(null);
        AppLogger.i(TAG, "onDestroyImpl()");
        VideoDeviceManager.Instance().SetFlash(false);
        VCEngine.getManagers().getAppLogic().getConferenceManager().listenerPhoneState(this, false);
        // If a phone call had put this call on hold, the handler is told the call ended so the
        // hold is not left in place.
        if (PhoneStateChangeHandler.isHold()) {
            phoneStateListener.onCallEnded();
        }
        VCEngine.getManagers().getAppLogic().getConferenceManager().cancelDelayedCallRunnable();
        super.onDestroyImpl();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles the new intent before the base method runs.
        AppLogger.i(TAG, "onNewIntent()" + intent.toString());
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Intents without an action are ignored. A notification clear closes the conference
        // through the non-back flow after DELAY_FOR_FINISH, and the immediate-accept action flags
        // the activity and accepts at once.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(CustomIntent.ACTION_CALL_STATUS_NOTIFICATION_CLEAR)) {
            VCEngine.getHandler().postDelayed(() -> closeConference(false), DELAY_FOR_FINISH);
        } else if (intent.getAction().equals("accept_call_immediatly")) {
            forceAcceptCall = true;
            getConferenceManager().acceptCall();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        TraceHelper.printTraceMethodName(true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        log("keyCode = " + keyCode + " event = " + event);
        // KEYCODE_CALL is consumed so it cannot start another call. The hook and end-call keys
        // accept or hang up depending on the headset flag, and stop, close and similar keys end
        // the call without a dialog.
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
                return true;
            case KeyEvent.KEYCODE_ENDCALL:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (!isWiredHeadphonesActionSwitcher)
                    acceptClick();
                else
                    hangupClick();
                return true;
            case KeyEvent.KEYCODE_PROG_RED:
            case KeyEvent.KEYCODE_MEDIA_CLOSE:
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_BREAK:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                getConferenceManager().finishCall(false, false);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on key-down. The X button opens the conference chat in group mode or the peer
        // chat in P2P mode, and the zoom keys are re-dispatched as volume keys with the same
        // timing and repeat count.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BUTTON_X:
                    if (!getConferenceManager().isP2PCall()) {
                        String conferenceSID = FSM.GetConferenceId();
                        showChat("", conferenceSID);
                    } else
                        showChat(getConferenceManager().getInterlocutorId(), "");
                    break;
                case KeyEvent.KEYCODE_ZOOM_IN: // acts as volume up
                    return super.dispatchKeyEvent(new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(), KeyEvent.KEYCODE_VOLUME_UP, event.getRepeatCount()));
                case KeyEvent.KEYCODE_ZOOM_OUT: // acts as volume down
                    return super.dispatchKeyEvent(new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(), KeyEvent.KEYCODE_VOLUME_DOWN, event.getRepeatCount()));
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch closes an open chat panel. Returning false lets the view still handle the
        // touch.
        AppLogger.i(TAG, "onTouch() View " + v.toString() + " MotionEvent " + event.toString());

        ChatState state = getConferenceManager().getChatState();
        if (!state.equals(ChatState.IDLE))
            getConferenceManager().switchChatShowing(ChatState.IDLE);

        return false;
    }

    public void onEventMainThread(EventServerConnectionStateChanged event) {
        AppLogger.i(TAG, "EventServerConnectionStateChanged");
        // Maps the connection event to a toast; handleError ignores events other than login
        // failure and server unavailable.
        handleError(event.getConnectEvent());
    }

    public void onEventMainThread(EventAudioOutChanged event) {
        AppLogger.i(TAG, "EventAudioOutChanged stream " + event.oldStream + " -> " + event.newStream +"; current: " + volumeStream);
        // Stores the new stream before applying it, so the next event logs the stream now in use.
        volumeStream = event.newStream;
        setVolumeControlStream(volumeStream);
    }

    public void onEventMainThread(EventConferenceEntryRequest event) {
        AppLogger.i(TAG, "EventConferenceEntryRequest");
        // Entry requests are accepted automatically through the SDK, with false passed to
        // acceptCall.
        PrilaVelSDK.getInstance().acceptCall(false);
    }

    public void onEventMainThread(EventConferenceStateChanged event) {
        AppLogger.i(TAG, "EventConferenceStateChanged");
        // Exceptions are logged rather than thrown, so one failed refresh does not crash the event
        // dispatch.
        try {
            update();
        } catch (Exception e) {
            AppLogger.printStackTraceI(e);
        }
    }

    public void onEventMainThread(EventLogout event) {
        AppLogger.i(TAG, "Receive EventLogout");
        // Logout uses the non-back flow, so a P2P call ends without a confirmation dialog.
        closeConference(false);
    }

    public void onEventMainThread(EventCentrateImage event) {
    }

    public void onEventMainThread(EventConferenceUsersClicked event) {
        AppLogger.i(TAG, "EventConferenceUserClicked");
        updateUserGrid();
    }

    public void onEventMainThread(EventCameraTaskFinished event) {
        AppLogger.i(TAG, "EventCameraTaskFinished");
        try {
            update();
        } catch (Exception e) {
            AppLogger.printStackTraceI(e);
        }
    }

    public void onEventMainThread(EventCameraStateChanged event) {
        AppLogger.i(TAG, "EventCameraStateChanged");
    }

    public void onEventMainThread(EventConferenceFinish event) {
        AppLogger.i(TAG, "EventConferenceFinish. Duration " + event.getDuration());
        // The conference has ended, so the activity closes.
        finish();
    }

    public void onEventMainThread(EventAudioDeviceChanged event) {
        // Only output device changes re-broadcast the mute state; input changes are ignored.
        if (event.device.isOutput())
            PrilavelAudioManager.Instance().BroadcastMuteState();
    }

    public void handleError(ConnectionEvents state) {
        // Any other connection event falls through with no feedback.
        switch (state) {
            case LOGIN_FAILED: {
                AppLogger.i(TAG, "LOGIN_FAILED");
                Toast.makeText(this, getString(com.vc.videochat.R.string.authentication_error), Toast.LENGTH_LONG).show();
                break;
            }
            case SERVER_UNAVAILABLE: {
                AppLogger.i(TAG, "SERVER_UNAVAILABLE");
                Toast.makeText(this, getString(com.vc.videochat.R.string.server_unavailable), Toast.LENGTH_LONG).show();
                break;
            }
        }
    }

    /**
     * Обрабатывает тип вызова
     *
     * @param command команда в зависимости от типа вызова
     */
    private void handleCallCommand(CallState command) {
        // Every state except IDLE switches the fragment, applies the media flags and asks the
        // audio and video managers to broadcast their state. IDLE cancels auto-accept, clears the
        // audio flag, empties the layout and finishes. Other states do nothing.
        log("Type call is " + command);
        switch (command) {
            case PLACE_CALL:
                AppLogger.e(TAG, "Set setCallType image");
                GAHelper.trackScreen(getResources().getString(com.vc.videochat.R.string.out_call));
                switchFragment(CallFragmentType.PLACE_CALL);
                setupMediaDevices();
                PrilavelAudioManager.Instance().BroadcastMuteState();
                VideoDeviceManager.Instance().RequestVideoState();
                break;
            case RECEIVE_CALL_FAKE:
            case RECEIVE_CALL:
                // An immediate accept is already in progress, so the incoming-call screen and
                // auto-accept are skipped.
                if(forceAcceptCall) return;
                GAHelper.trackScreen(getResources().getString(com.vc.videochat.R.string.incom_call));
                switchFragment(CallFragmentType.RECEIVE_CALL);
                // Auto-accept is scheduled before the devices are set up; performAutoAcceptCall
                // does nothing unless the auto-reply preference is on.
                performAutoAcceptCall();
                setupMediaDevices();
                PrilavelAudioManager.Instance().BroadcastMuteState();
                VideoDeviceManager.Instance().RequestVideoState();
                break;
            case CONFERENCE:
                // Once in conference, any pending auto-accept must not fire, and the window goes
                // fullscreen for the video view.
                cancelAutoAcceptCall();
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                switchFragment(CallFragmentType.CONFERENCE_GL_VIEW);
                setupMediaDevices();
                PrilavelAudioManager.Instance().BroadcastMuteState();
                VideoDeviceManager.Instance().RequestVideoState();
                break;
            case IDLE:
                cancelAutoAcceptCall();
                PrilaVelSDK.isAudioEnabled = false;
                mainLayout.removeAllViews();
                finish();
                break;

        }
    }

    private void performAutoAcceptCall() {
        // The started flag stops repeated RECEIVE_CALL updates from posting a second runnable.
        // Example: with the preference on, the first update posts acceptCall to run after 15000
        // ms, and later updates skip.
        if (pm.isAutoReplyCall() && !mAutoAcceptStarted) {
            mAutoAcceptStarted = true;
            VCEngine.getHandler().postDelayed(mAcceptCallRunnable, AUTO_REPLY_TIMEOUT);
        }
    }

    private void cancelAutoAcceptCall() {
        // Removes the pending runnable only when the preference is still on and a run was
        // scheduled, then clears the flag so a later incoming call can schedule again.
        if (pm.isAutoReplyCall() && mAutoAcceptStarted) {
            mAutoAcceptStarted = false;
            VCEngine.getHandler().removeCallbacks(mAcceptCallRunnable);
        }
    }

    /**
     * Обновляет вью звонка
     */
    protected void update() {
        // Renders the current state first, then updates the grid and the notification.
        // lastCallState is static and so survives recreation. The app-state notification is
        // skipped when the previous state was CONFERENCE, during a received fake call, or while
        // placing a call. Example: RECEIVE_CALL then CONFERENCE updates it once; the next
        // CONFERENCE update skips it.
        CallState callState = getConferenceManager().getCallState();
        handleCallCommand(callState);
        updateUserGrid();

        if (lastCallState != CallState.CONFERENCE && !getConferenceManager().isReceiveFakeCall() && callState != CallState.PLACE_CALL) {
            VCEngine.getManagers().getData().getNotificationsStorage().updateAppStateNotify();
        }
        lastCallState = callState;

        // Finishes only when both the call and the phone line are idle, so an IDLE state during a
        // phone call keeps this check from closing the screen.
        if (callState == CallState.IDLE && phoneStateListener != null && phoneStateListener.isCallStateIdle()) {
            AppLogger.i(TAG, "finish by IDLE state");
            finish();
        }
    }

    private void updateUserGrid() {
        // Any orientation other than portrait, including undefined, is treated as landscape.
        int orientation = getResources().getConfiguration().orientation;
        boolean portrOrientation = orientation == Configuration.ORIENTATION_PORTRAIT;

        updateUserGrid(portrOrientation,
                getConferenceManager().getShowUserGridType().isMinimized(), true);
    }

    public void closeScreenCaptureSessionIfNeed() {
        // Closes the session only when the presenter is not idle.
        if (!mScreenCapturePresenter.isIdle()) {
            mScreenCapturePresenter.closeSession();
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void updateUserGrid(boolean isPortrait, boolean isMinimizeAvailable, boolean manageConferenceUsersAvailable) {
        // When the grid is visible, its type is derived from orientation and both availability
        // flags and stored together with layout parameters built from the two margins; when it is
        // hidden, the add-user list is hidden too.
        boolean minimizeUserGridAvailable = getConferenceManager().isMinimizeUserGridAvailable();
        TraceHelper.printTraceMethodName("isShowUserGrid = " + getConferenceManager().isShowUserGrid()
                + " minimizeUserGridAvailable = " + minimizeUserGridAvailable);
        if (getConferenceManager().isShowUserGrid()) {
            UserGridType userGridType = UserGridType.getType(isPortrait, minimizeUserGridAvailable, isMinimizeAvailable);
            getConferenceManager().setShowUserGridType(userGridType);
            GridLayoutParams gridLayoutParams = userGridType.getGridLayoutParams(mLayoutMarginPortrait, mLayoutMarginLandscape);
            getConferenceManager().setUserGridParams(gridLayoutParams);
        } else {
            getConferenceManager().setShowAddUserList(false);
        }
    }


    /**
     * Осуществляет закрытие конфы в зависимости от её типа
     *
     * @param fromBackButton у нас есть два флоу на нажатие бэк баттона и закрытие конфы
     */
    private void closeConference(boolean fromBackButton) {
        TraceHelper.printTraceMethodNameIfNeed();
        // The P2P branch shows hang-up dialog type 2 from the back button and otherwise ends the
        // call. Group calls count peers not marked as out of the conference; a leader whose count
        // is not 1 always gets dialog type 0. Example: a leader with three active peers gets
        // dialog 0 even on logout.
        ConferenceType conferenceType = JniConferenceType.getCurrentTypeSimplified();
        if (conferenceType == ConferenceType.P2P) {
            if (fromBackButton) {
                getSupportFragmentManager().beginTransaction().add(new HangupDialogFragment(2), "HANGUP_DIALOG_FRAGMENT").commit();
            } else {
                VCEngine.getManagers().getAppLogic().getConferenceManager().finishCall(false, false);
            }
        } else {
            Participant currentUser = LibUtils.getInstance().getParticipantInfo(MyProfile.getMyId());
            int count = 0;

            for (PeerConference peer : MyProfile.getConferenceInterlocutors().getImageOfContacts()) {
                if (!peer.prNotInConference) {
                    count++;
                }
            }
            if (currentUser.isLeader() && count != 1) {
                getSupportFragmentManager().beginTransaction().add(new HangupDialogFragment(0), "HANGUP_DIALOG_FRAGMENT").commit();
            } else if (fromBackButton) {
                getSupportFragmentManager().beginTransaction().add(new HangupDialogFragment(1), "HANGUP_DIALOG_FRAGMENT").commit();
            } else {
                VCEngine.getManagers().getAppLogic().getConferenceManager().finishCall(false, false);
            }
        }
        // Both one-shot click flags are re-armed on every path, so the buttons respond again after
        // a dialog is dismissed.
        mOnceHangUpClick = true;
        mOnceAcceptClick = true;
    }

    public IConferenceManager getConferenceManager() {
        // Always resolves the manager through VCEngine rather than caching it, so it reflects the
        // engine's current instance.
        return VCEngine.getManagers().getAppLogic().getConferenceManager();
    }

    /**
     * switch fragments for place,receive,conference calls
     *
     * @param addFragmentType fragment type
     */
    private void switchFragment(CallFragmentType addFragmentType) {
        AppGuiCompatibilityHelper guiHelper = VCEngine.appInfo().getGuiHelper();
        // Replaces whatever occupies the call container with the fragment the GUI helper supplies
        // for the requested type.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_call, guiHelper.getCallFragment(addFragmentType))
                .commit();
    }

    protected JniMethodConvention getJniManager() {
        return VCEngine.getManagers().getAppLogic().getJniManager();
    }

    public void onHangupClick(View view) {
        hangupClick();
    }

    public void hangupClick() {
        // Clears both click flags first so a second tap or a late accept is ignored. A received
        // fake call becomes IDLE, stops the notification and posts a sticky missed-call event for
        // the caller. A placed fake call only resets and stops the notification. A real call
        // cancels any delayed call runnable and resets the headset mode. All three close the
        // conference and finish.
        if (mOnceHangUpClick) {
            mOnceAcceptClick = false;
            mOnceHangUpClick = false;
            if (getConferenceManager().isReceiveFakeCall()) {
                getConferenceManager().setCallState(CallState.IDLE);
                VCEngine.getManagers().getData().getNotificationsStorage().stopAppStateNotify();
                EventMissedCallUpdated e = new EventMissedCallUpdated(getConferenceManager().getInterlocutorId(), true);
                e.setMissedCallFrom(getConferenceManager().getInterlocutorId());
                EventBus.getDefault().postSticky(e);
                closeConference(false);
                finish();
            } else if (getConferenceManager().isPlaceFakeCall()) {
                getConferenceManager().setCallState(CallState.IDLE);
                VCEngine.getManagers().getData().getNotificationsStorage().stopAppStateNotify();
                closeConference(false);
                finish();
            } else {
                VCEngine.getManagers().getAppLogic().getConferenceManager().cancelDelayedCallRunnable();
                closeConference(false);
                isWiredHeadphonesActionSwitcher = false;
                finish();
            }
        }
    }

    /**
     * Запрашивает у ос доступ к камере и микрофону
     */
    public boolean requestPermissions() {
        // Returns true only when a system request was actually sent. Example: audio denied with
        // isAudioEnabled true and camera granted gives a one-element array with RECORD_AUDIO;
        // nothing missing returns false.
        if (!PrilaVelSDK.getInstance().isNeedCheckPermission()) {
            return false;
        }
        List<String> permissionsList = new ArrayList<>();
        AppLogger.d("ReceiveFragment", "check permissions");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED
                && PrilaVelSDK.isAudioEnabled) {
            permissionsList.add(Manifest.permission.RECORD_AUDIO);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED
                && PrilaVelSDK.isCameraEnabled) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (!permissionsList.isEmpty()) {
            // Copies the list into a sized array because requestPermissions takes a String array.
            String[] permissions = new String[permissionsList.size()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = permissionsList.get(i);
            }
            ActivityCompat.requestPermissions(this, permissions, REPEATED_AUDIO_REQUEST);
            AppLogger.i("ReceiveFragment", "Request permissions");
            return true;
        }
        return false;
    }

    /**
     * Принимает вызов нажатием на кнопку принять
     */
    public void acceptClick() {
        Log.d("CallCast", "acceptClick");
        // Accept does nothing once the flag is cleared, for example after EventAcceptSent or a
        // hang-up. While a permission request is pending, accept is aborted and has to be pressed
        // again after the grant.
        if (mOnceAcceptClick) {
            if (requestPermissions()) {
                return;
            }
            // With a headset attached, later hook key presses hang up instead of accepting.
            if (PrilavelAudioManager.Instance().HasHeadset()) {
                isWiredHeadphonesActionSwitcher = true;
            }
            acceptCall();
        }
    }

    /**
     * Принимает вызов
     */
    public boolean acceptCall() {
        // Delegates to the conference manager and passes its result through; the auto-accept
        // runnable calls this method directly, without the click guard.
        return getConferenceManager().acceptCall();
    }

    @Override
    public void makeCall(String phoneNumber) {
        TraceHelper.printTraceMethodName();
    }

    @Override
    public void showChat(String peerId, String extraTitle) {
        TraceHelper.printTraceMethodName();
    }

    @Override
    public void showProfile(String peerId) {
        TraceHelper.printTraceMethodName();
    }

    @Override
    public void showCallHistory(String peerId) {
        TraceHelper.printTraceMethodName();
    }

    @Override
    public void onLoadFinished(boolean result) {
        // A failed chat page load switches the chat panel to chat selection.
        if (!result) {
            getConferenceManager().switchChatShowing(ChatState.SELECT_CHAT);
        }
    }

    @Override
    public void onConferencePeerAction(PeerConference peer, ConferencePeerAction actionType) {
        // Actions without a peer or peer id are dropped. For podium and kick actions the own id,
        // compared without case, means acting on oneself; other ids become requests sent through
        // the native manager for that peer.
        if (peer == null || peer.getPeerId() == null) {
            return;
        }
        String peerId = peer.getPeerId();
        switch (actionType) {
            case INVITE_TO_PODIUM:
                if (peerId.equalsIgnoreCase(MyProfile.getMyId())) {
                    AppLogger.i(TAG, "GotoPodium");
                    getJniManager().GotoPodium();
                    getConferenceManager().setConferenceOwnerPodiumState(true);
                } else {
                    getJniManager().InviteToPodium(peerId);
                }
                break;
            case REMOVE_FROM_PODIUM:
                if (peerId.equalsIgnoreCase(MyProfile.getMyId())) {
                    AppLogger.i(TAG, "LeaveFromPodium");
                    getJniManager().LeaveFromPodium();
                    getConferenceManager().setConferenceOwnerPodiumState(false);
                } else {
                    getJniManager().KickFromPodium(peerId);
                }
                break;
            case CHAT:
                // The own id opens the conference chat, which needs a conference id; an empty id
                // is logged and no chat opens.
                if (peerId.equalsIgnoreCase(MyProfile.getMyId())) {
                    String conferenceSID = FSM.GetConferenceId();
                    if (TextUtils.isEmpty(conferenceSID)) {
                        AppLogger.e(TAG, "no conferenceSID");
                        break;
                    }
                    showChat("", conferenceSID);
                } else {
                    showChat(peerId, "");
                }
                break;
            case ADD_TO_AB:
                ContactActions.addToAb(this, peerId);
                break;
            case KICK:
                if (peerId.equalsIgnoreCase(MyProfile.getMyId()))
                    getConferenceManager().finishCall(false, false);
                else {
                    // Removes the peer from the local interlocutor list before asking the engine
                    // to kick them.
                    MyProfile.getContacts().removeConferenceInterlocutor(peerId);
                    getJniManager().KickPeer(peerId);
                }
                break;
            case BAN:
                getJniManager().AddToBanList(peerId);
                break;
        }
    }

    private void log(String str) {
        AppLogger.i(TAG, str);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        AppLogger.i("MyTAG", "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions or results array, which Android reports when the request is
        // interrupted, changes nothing.
        if (permissions.length == 0 || grantResults.length == 0) return;
        switch (requestCode) {
            case REPEATED_AUDIO_REQUEST:
                AppLogger.i("MyTAG", "REPEATED_AUDIO_REQUEST");
                // Each granted entry updates the static flag, the SDK flag and the device manager
                // for that permission. A granted camera also enables video at once, while a denied
                // entry leaves every flag as it was.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                            AppLogger.i("MyTAG", "RECORD_AUDIO");
                            audioAllowed = true;
                            PrilaVelSDK.isAudioEnabled = true;
                            PrilavelAudioManager.Instance().RecordPermissionGranted(true);
                        } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                            AppLogger.i("MyTAG", "CAMERA");
                            cameraAllowed = true;
                            PrilaVelSDK.isCameraEnabled = true;
                            VideoDeviceManager.Instance().SetCameraPermission(true);
                            VideoDeviceManager.Instance().SetVideoEnabled(true, DeviceConfig.DeviceChangingCause.START);
                        }
                    }
                }
                // Re-renders only in the active call states, so the new grants are applied through
                // setupMediaDevices.
                CallState callState = getConferenceManager().getCallState();
                if (callState == CallState.CONFERENCE || callState == CallState.RECEIVE_CALL || callState == CallState.PLACE_CALL)
                    update();
                break;
        }
    }


    public void setupMediaDevices() {
        // Example: defaultAudioEnabled true and audioAllowed false give isAudioEnabled false, so
        // the recorder is muted; later calls keep whatever the flags hold then.
        if (prepareDevicesOnce) {
            prepareDevicesOnce = false;
            PrilaVelSDK.isAudioEnabled = PrilaVelSDK.defaultAudioEnabled && audioAllowed;
            PrilaVelSDK.isCameraEnabled = PrilaVelSDK.defaultCameraEnabled && cameraAllowed;
        }
        PrilavelAudioManager.Instance().MuteRecorder(!PrilaVelSDK.isAudioEnabled, DeviceConfig.DeviceChangingCause.START);
        VideoDeviceManager.Instance().SetVideoEnabled(PrilaVelSDK.isCameraEnabled, DeviceConfig.DeviceChangingCause.START);
    }

    public void onEventMainThread(EventAcceptSent event) {
        AppLogger.d(TAG, "EventAcceptSent");
        // The accept has gone to the server, so further accept clicks are blocked until
        // closeConference re-arms them.
        mOnceAcceptClick = false;
    }

    public void onEventMainThread(EventAcceptReceived event) {
        AppLogger.d(TAG, "EventAcceptReceived");
        // Re-renders when the accept response arrives, which moves the screen to the conference
        // fragment once the state changes.
        update();
    }

    public void onEventMainThread(EventCallAdded event) {
        AppLogger.i(TAG, "EventCallAdded");
        // Removes the sticky copy so that subscribers registering for sticky events later do not
        // receive this event again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(EventHangUp event) {
        finish();
    }

    public void onEventMainThread(EventRemoteDisplayServiceStopped e) {
        // Stopping the remote display service goes through the same path as the back key.
        onBackPressed();
    }
}
