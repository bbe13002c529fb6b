package com.prilavel.sdk;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;

import com.prilavel.sdk.app.App;
import com.prilavel.sdk.data.call.ConferenceManager;
import com.prilavel.sdk.data.call.VisicallManager;
import com.prilavel.sdk.data.chat.ChatManager;
import com.prilavel.sdk.data.contacts.ContactsManager;
import com.prilavel.sdk.data.devices.AudioDeviceController;
import com.prilavel.sdk.data.devices.VideoDeviceController;
import com.prilavel.sdk.data.gui.CallScreenController;
import com.prilavel.sdk.data.gui.CallWindowController;
import com.prilavel.sdk.data.gui.ExtraButtonController;
import com.prilavel.sdk.data.gui.ParticipantLayoutController;
import com.prilavel.sdk.data.network.ServerManager;
import com.prilavel.sdk.domain.call.IConferenceManager;
import com.prilavel.sdk.domain.call.IVisicallManager;
import com.prilavel.sdk.domain.chat.IChatManager;
import com.prilavel.sdk.domain.contacts.IContactsManager;
import com.prilavel.sdk.domain.devices.IAudioDeviceController;
import com.prilavel.sdk.domain.devices.IVideoDeviceController;
import com.prilavel.sdk.domain.gui.ICallScreenController;
import com.prilavel.sdk.domain.gui.ICallWindowController;
import com.prilavel.sdk.domain.gui.IExtraButtonController;
import com.prilavel.sdk.domain.gui.IParticipantLayoutController;
import com.prilavel.sdk.domain.network.IServerManager;
import com.vc.data.preference.PreferencesManager;
import com.vc.events.EventFSMStateChanged;
import com.vc.events.EventLoginNotify;
import com.vc.events.EventLogoutNotify;
import com.vc.events.EventServerUnavailable;
import com.vc.events.EventServerUpdate;
import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.jnilib.callbacks.LoginCallback;
import com.vc.model.VCEngine;
import com.vc.utils.log.AppLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Entry point of the SDK. It exposes the shared managers through static getters and keeps the
 * started flag that the call methods check. While started, it also forwards login and server
 * events from the EventBus to ListenersManager.
 */
public class PrilaVelSDK {

    public static final String TAG = "PrilaVelSDK";
    private static PrilaVelSDK INSTANCE;
    /**
     * Static, so the flag is shared by every caller. ConferenceManager and VisicallManager ignore
     * their calls while this is false.
     */
    private static boolean sdkStarted = false;
    public static final App app = new App();
    private Class<?> fallbackActivity;
    private PreferencesManager pm;

    public Class<?> getFallbackActivity() {
        return fallbackActivity;
    }

    public void setFallbackActivity(Class<?> activityClass) {
        this.fallbackActivity = activityClass;
    }

    /**
     * These fields are set when the class is first loaded. ConferenceManager and VisicallManager
     * register on the EventBus in their constructors, so they are subscribed from that moment on,
     * before start() and after stop() alike.
     */
    private static final ServerManager serverManager = new ServerManager();
    private static final ConferenceManager conferenceManager = ConferenceManager.getInstance();
    private static final VisicallManager visicallManager = VisicallManager.getInstance();
    private static final ChatManager chatManager = ChatManager.getInstance();
    private static final ContactsManager contactsManager = ContactsManager.getInstance();
    private static final AudioDeviceController audioDeviceController = AudioDeviceController.getInstance();
    private static final VideoDeviceController videoDeviceController = VideoDeviceController.getInstance();
    private static final CallScreenController callScreenController = CallScreenController.getInstance();
    private static final CallWindowController callWindowController = CallWindowController.getInstance();
    private static final ExtraButtonController extraButtonController = ExtraButtonController.getInstance();
    private static final ParticipantLayoutController participantLayoutController = ParticipantLayoutController.getInstance();


    private PrilaVelSDK() {
    }

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static PrilaVelSDK getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PrilaVelSDK();
        }
        return INSTANCE;
    }

    public static boolean isStarted() {
        return sdkStarted;
    }


    public static IServerManager getServerManager() {
        return serverManager;
    }

    public static IConferenceManager getConferenceManager() {
        return conferenceManager;
    }

    public static IVisicallManager getVisicallManager() {
        return visicallManager;
    }

    public static IChatManager getChatManager() {
        return chatManager;
    }

    public static IContactsManager getContactsManager() {
        return contactsManager;
    }

    public static IAudioDeviceController getAudioDeviceController() {
        return audioDeviceController;
    }

    public static IVideoDeviceController getVideoDeviceController() {
        return videoDeviceController;
    }

    public static ICallScreenController getCallScreenController() {
        return callScreenController;
    }

    public static ICallWindowController getCallWindowController() {
        return callWindowController;
    }

    public static IExtraButtonController getExtraButtonController() {
        return extraButtonController;
    }

    public static IParticipantLayoutController getParticipantLayoutController() {
        return participantLayoutController;
    }

    public void registerApp(Application application) {
        app.onCreate(application);
    }

    /**
     * Starting the SDK
     *
     * @param servers          server hosts to connect to; an empty string keeps the current ones
     * @param isCheckAVFailure whether permissions need to be checked
     */
    public void start(String servers, boolean isCheckAVFailure) {
        conferenceManager.setNeedCheckPermission(isCheckAVFailure);
        startSDK(servers);
    }

    public void start(boolean isCheckAVFailure) {
        conferenceManager.setNeedCheckPermission(isCheckAVFailure);
        startSDK("");

    }

    /**
     * Runs on every start() call, even when already started: registration is skipped if already
     * done, but the server connection is requested again. servers must not be null; an empty
     * string leaves the stored hosts unchanged.
     */
    private void startSDK(String servers) {
        if (!sdkStarted) {
            sdkStarted = true;
        }
        // Registers before connecting, so the login and server events produced by the connection
        // reach this object. These subscriptions are not sticky, so an event posted before
        // registration would be missed.
        register();
        if (!servers.isEmpty()) {
            serverManager.setHosts(servers);
        }
        Log.d(TAG, "start: " + servers);
        serverManager.connectToServer();

        getParticipantLayoutController().setVADPageActive(false);
        PrilavelAudioManager.Instance().RequestAudioState();
    }

    private void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Stopping the SDK
     */
    public void stop() {
        // Calling stop() when the SDK is not started does nothing.
        if (!sdkStarted) {
            return;
        }
        unregister();
        // Dropped here; getPreferencesManager() builds a new one on its next call.
        pm = null;
        serverManager.logout();
        // Only this object is detached. Listeners added through addPrilavelListener are not
        // removed here.
        PrilaVelSDK.getInstance().removePrilavelListener(this);
        sdkStarted = false;
        Log.d(TAG, "stop");
    }

    private void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Adding a custom callback listener to the SDK
     */
    public void addPrilavelListener(@NonNull Object listener) {
        ListenersManager.getInstance().attach(listener);
    }

    /**
     * Removing a custom callback listener from the SDK
     */
    public void removePrilavelListener(@NonNull Object listener) {
        ListenersManager.getInstance().detach(listener);
    }

    /**
     * Created on first use from the engine's application context, and created again after stop()
     * clears it.
     */
    public PreferencesManager getPreferencesManager() {
        if (null == pm) {
            pm = new PreferencesManager(VCEngine.appInfo().getAppCtx());
        }
        return pm;
    }

    /**
     * Each handler runs on the main thread. After forwarding, it removes the event's sticky copy,
     * so a stale event is not replayed to sticky subscribers that register later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLoginNotify eventLogin) {
        AppLogger.d(TAG, "EventLoginNotify loginResult = " + eventLogin.LoginResult);
        int loggedResult = eventLogin.LoginResult.toInt();
        // An already-logged-in result counts as a successful login. Every other result is reported
        // as false.
        boolean isLogged = (loggedResult == LoginCallback.LoginResult.USER_LOGGEDIN_OK.toInt())
                || (loggedResult == LoginCallback.LoginResult.USER_ALREADY_LOGGEDIN.toInt());
        ListenersManager.getInstance().onLogin(isLogged, eventLogin.UserId);
        EventBus.getDefault().removeStickyEvent(eventLogin);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLogoutNotify eventLogout) {
        AppLogger.d(TAG, "EventLogoutNotify");
        ListenersManager.getInstance().onLogout();
        EventBus.getDefault().removeStickyEvent(eventLogout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventFSMStateChanged eventFSM) {
        AppLogger.d(TAG, "EventFSMStateChanged");
        ListenersManager.getInstance().serverStateChanged(eventFSM.getNewState());
        EventBus.getDefault().removeStickyEvent(eventFSM);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventServerUpdate eventServer) {
        AppLogger.d(TAG, "EventServerUpdate");
        // Only a result code of 0 is reported as the server being available.
        ListenersManager.getInstance().onServerStatus(eventServer.getResult() == 0, eventServer.getHost(), eventServer.getPort());
        EventBus.getDefault().removeStickyEvent(eventServer);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventServerUnavailable event) {
        AppLogger.d(TAG, "EventServerUnavailable");
        // There is no host to report, so the callback gets an empty host and port -1.
        ListenersManager.getInstance().onServerStatus(false, "", -1);
        EventBus.getDefault().removeStickyEvent(event);

    }

    /**
     * For linked instances removes Instance portion of peerId.
     *
     * @return peerId without instance
     */
    public static String removeInstanceSuffix(String fromPeerId) {
        return VCEngine.getManagers().getAppLogic().getJniManager().RemoveInstance(fromPeerId);
    }


}
