/*
 * Exposes the SDK to a host app through one lazily created singleton, plus static getters for
 * shared managers and controllers. The host calls registerApp first, because that sets the
 * provider that the foreground and background hooks need. start then registers this object on both
 * event buses, brings the engine to the foreground, sets clientStarted and asks the server manager
 * to connect; stop undoes these steps. Many instance methods check the static clientStarted flag
 * and return false, an empty value or nothing when it is clear; otherwise they call the engine's
 * JNI manager, the audio or video managers, or the controllers. Events from the org.greenrobot bus
 * go straight to the package-level ListenersManager, while the de.greenrobot handlers go through
 * this class's forwarding methods to the logic-package ListenersManager.
 */
package com.prilavel.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.prilavel.sdk.domain.call.IVisicallManager;
import com.prilavel.sdk.domain.chat.IChatManager;
import com.prilavel.sdk.domain.contacts.IContactsManager;
import com.prilavel.sdk.domain.devices.IAudioDeviceController;
import com.prilavel.sdk.domain.devices.IVideoDeviceController;
import com.prilavel.sdk.domain.gui.ICallScreenController;
import com.prilavel.sdk.domain.gui.ICallWindowController;
import com.prilavel.sdk.domain.gui.IExtraButtonController;
import com.prilavel.sdk.domain.gui.IParticipantLayoutController;
import com.prilavel.sdk.domain.models.AudioDeviceInfo;
import com.prilavel.sdk.domain.network.IServerManager;
import com.prilavel.sdk.data.TCSDKExtraButton;
import com.prilavel.sdk.presentation.views.TCExtraButton;
import com.prilavel.sdk.gui.activities.CallCast;
import com.prilavel.sdk.gui.fragments.ConferenceFragment;
import com.prilavel.sdk.gui.fragments.IncomingCallFragment;
import com.prilavel.sdk.gui.fragments.PlaceCallFragment;
import com.prilavel.sdk.logic.ListenersManager;
import com.prilavel.sdk.utils.ExternalSchemeSpecificPartProvider;
import com.prilavel.sdk.utils.UserInfoProvider;
import com.vc.app.AppInfo;
import com.vc.data.contacts.MyProfile;
import com.vc.data.contacts.PeerConference;
import com.vc.data.contacts.PeerDescription;
import com.vc.data.contacts.PeerStatusHelper;
import com.vc.data.contacts.PeerStatusInfo;
import com.vc.data.enums.CallState;
import com.vc.data.enums.ConnectionEvents;
import com.vc.data.enums.PeerStatus;
import com.vc.data.preference.PreferencesManager;
import com.vc.events.EventFSMStateChanged;
import com.vc.events.EventLoginNotify;
import com.vc.events.EventLogoutNotify;
import com.vc.gui.activities.SchemeHelper;
import com.vc.gui.logic.actions.ContactActions;
import com.vc.hwlib.audio.AudioDevicePair;
import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.hwlib.video.VideoDeviceManager;
import com.vc.intent.EventAcceptReceived;
import com.vc.intent.EventAudioDeviceListChanged;
import com.vc.intent.EventAudioPairChanged;
import com.vc.intent.EventCallRejected;
import com.vc.intent.EventConferenceFinish;
import com.vc.intent.EventConferenceStateChanged;
import com.vc.intent.EventDeviceStatusChangedConference;
import com.vc.intent.EventEndStatusUpdate;
import com.vc.intent.EventGfxLayout;
import com.vc.intent.EventHangUp;
import com.vc.intent.EventInvitationRejected;
import com.vc.intent.EventLogin;
import com.vc.intent.EventLogout;
import com.vc.intent.EventRecordRequestReceived;
import com.vc.intent.EventServerConnectionStateChanged;
import com.vc.intent.EventServerUnavailable;
import com.vc.intent.EventServerUpdate;
import com.vc.intent.chat.EventGetItemsCallback;
import com.vc.intent.chat.EventOnMessageAdded;
import com.vc.intent.chat.EventOnUnreadCountUpdated;
import com.vc.interfaces.IAppInfoProvider;
import com.vc.interfaces.IConferenceManager;
import com.vc.jnilib.callbacks.LoginCallback;
import com.vc.jnilib.chat.ChatManagerHelper;
import com.vc.jnilib.chat.JniChatItem;
import com.vc.jnilib.command.JniCommandManager;
import com.vc.jnilib.data.DeviceConfig;
import com.vc.jnilib.data.GfxLayout;
import com.vc.model.VCEngine;
import com.vc.service.ExternalSchemeHelperService;
import com.vc.utils.LibUtils;
import com.vc.utils.log.AppLogger;

import de.greenrobot.event.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Entry point of the SDK. Its static getters hand out the shared managers and controllers (the
 * manager API); its instance methods drive the engine directly (the instance API). While started,
 * it forwards the engine's login, server and call events from both event buses to the listeners
 * of both APIs.
 */
public class PrilaVelSDK {

    /**
     * Log tag used by both the Log calls and the AppLogger calls in this class.
     */
    public static final String TAG = PrilaVelSDK.class.getSimpleName();
    /**
     * The Java literal is three characters: a backslash, c and a backslash. joinConf adds it in
     * front of ids that lack it, and parseProtocolLink cuts links so they start at it.
     */
    private static final String CONFERENCE_PREFIX = "\\c\\";
    /**
     * Created on the first getInstance call and never cleared here, so the same instance survives
     * stop and a later start.
     */
    private static PrilaVelSDK prilaVelSDK;
    /**
     * Created when the class loads; registerApp passes it the Application once.
     */
    public static final App app = new App();
    /**
     * The last chat item passed to listeners; onNewMessage compares ids against it to drop a
     * message that repeats the one just reported.
     */
    private JniChatItem lastMessage;
    /**
     * Built lazily by getPreferencesManager and set to null by stop, so the first use after a
     * restart builds a new one from the app context.
     */
    private PreferencesManager pm;


    /**
     * Private, so getInstance is the only way to get the object that register puts on the event
     * buses.
     */
    private PrilaVelSDK() {
    }

    // Instance
    public static PrilaVelSDK getInstance() {
        if (prilaVelSDK == null) {
            prilaVelSDK = new PrilaVelSDK();
        }
        return prilaVelSDK;
    }

    // base params
    public static String serverList;
    /**
     * Stored and returned as is; nothing in this class reads it.
     */
    private Class<?> fallbackActivity;


    // AppInfo
    private static AppInfo appInfo;
    /**
     * Non-null only after registerApp. It also acts as the registered flag that registerApp,
     * onAppForeground and onAppBackground test.
     */
    private IAppInfoProvider provider;


    /**
     * True until a start call overrides it; each start also copies the value into the conference
     * manager.
     */
    private boolean isNeedCheckPermission = true;
    /**
     * Static, so isStarted can read it without an instance. Many instance methods test it first
     * and do nothing, or return a neutral value, while it is false.
     */
    private static boolean clientStarted = false;
    /**
     * Set by the first getUsers call after it asks the contacts to update. Nothing here resets it,
     * so later calls skip the update, even after stop and start.
     */
    private boolean isPeerListUpdated = false;

    /**
     * Shared singletons that the static getters return and that the instance methods below also
     * call, so settings made through either API end up in the same objects.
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

    public static IServerManager getServerManager() {
        return serverManager;
    }

    /**
     * Written with its full name because the imported IConferenceManager is the engine's own
     * interface, which the event handlers use.
     */
    public static com.prilavel.sdk.domain.call.IConferenceManager getConferenceManager() {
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

    // ---------------- Start block + Fallback activity -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void setFallbackActivity(Class<?> activity) {
        this.fallbackActivity = activity;
    }

    public Class<?> getFallbackActivity() {
        return fallbackActivity;
    }

    public boolean isNeedCheckPermission() {
        return isNeedCheckPermission;
    }

    public String checkServer(String input) {
        return serverManager.checkServer(input);
    }

    /**
     * Null until registerApp has run.
     */
    public IAppInfoProvider appInfo() {
        return provider;
    }



    /*
     * Start block
     * */


    //start client logic with isNeedCheckPermission check and server list
    public void start(String serverList, boolean checkPermissions) {
        // Registering first means events raised while connecting, further down, already reach this
        // object.
        register();
        onAppForeground();
        // Only this overload calls ForceChatV1 on the JNI manager; start(boolean) does not.
        VCEngine.getManagers().getAppLogic().getJniManager().ForceChatV1();
        isNeedCheckPermission = checkPermissions;
        // The conference manager keeps its own copy of the permission flag, so both copies are set
        // together.
        conferenceManager.setNeedCheckPermission(checkPermissions);
        // Stored in the static field before connecting. An empty string still overwrites the
        // field, but startSDK then leaves the server manager's hosts unchanged.
        PrilaVelSDK.serverList = serverList;
        startSDK(serverList);
    }

    //start client logic with isNeedCheckPermission check
    public void start(boolean checkPermissions) {
        register();
        onAppForeground();
        isNeedCheckPermission = checkPermissions;
        conferenceManager.setNeedCheckPermission(checkPermissions);
        // Passing an empty list keeps whatever hosts the server manager already holds.
        startSDK("");
    }

    /**
     * Runs on every start() call, even when already started: the server connection is requested
     * again. serverList must not be null; an empty string leaves the stored hosts and their
     * rotation unchanged.
     */
    private void startSDK(String serverList) {
        // Must be set before connecting, because the server manager does nothing while the SDK is
        // not started.
        if (!clientStarted) {
            clientStarted = true;
        }
        if (!serverList.isEmpty()) {
            serverManager.setHosts(serverList);
        }
        Log.d(TAG, "start: " + serverList);
        serverManager.connectToServer();
        // The VAD page is switched off in both the layout controller and the engine on every
        // start, so the two stay in agreement.
        getParticipantLayoutController().setVADPageActive(false);
        VCEngine.getManagers().getAppLogic().getJniManager().SetVADPageEnabled(false);
        PrilavelAudioManager.Instance().RequestAudioState();
    }

    /*
     * Stop Block
     * */

    //Unregister from other services
    public void stop() {
        // Ordering matters here. logout() also checks that the SDK is started, so clientStarted is
        // cleared last. Otherwise logout would return false without logging out.
        if (!clientStarted) {
            return;
        }
        // Unregistering first means events raised by the logout below no longer reach this
        // object's handlers.
        unregister();
        pm = null;
        logout();
        // Detaches this object from both listener registries; getInstance returns this same
        // singleton, because the constructor is private.
        getInstance().removePrilavelListener(this);
        // Marks the app as backgrounded and sets LOGOFF when no call is active; this needs
        // registerApp to have run, or it does nothing.
        onAppBackground();
        clientStarted = false;
        Log.d(TAG, "stop");

    }


    /*
     * App block
     * */

    public void registerApp(Application application) {
        // The guard lets the body run only once; a later call with another Application is ignored.
        if (provider == null) {
            // The provider and the engine's AppInfo are read only after app.onCreate has run with
            // the Application.
            app.onCreate(application);
            this.provider = app.getProvider();
            appInfo = VCEngine.appInfo();
        }

    }

    public void onAppForeground() {
        // Acts only once registerApp has set the provider (and AppInfo); before that, this method
        // and onAppBackground do nothing.
        if (provider != null) {
            //start all SDK managers
            VCEngine.getManagers().checkManagers();
            appInfo.setAppForeground(true);
            VCEngine.getManagers().getAppLogic().getCheckNetworkHelper().appGoesForeground();
            // Sets the own status to ONLINE every time this runs, including the call made by each
            // start.
            VCEngine.getManagers().getAppLogic().getJniManager().SetMyStatus(PeerStatus.ONLINE.toInt());
        }
    }

    public void onAppBackground() {
        if (provider != null) {
            appInfo.setAppForeground(false);
            VCEngine.getManagers().getAppLogic().getCheckNetworkHelper().appGoesBackground();
            // While a call is active the status is left alone, so the ONLINE set by
            // onAppForeground stays in place.
            if (VCEngine.getManagers().getAppLogic().getConferenceManager().isIdle()) {
                VCEngine.getManagers().getAppLogic().getJniManager().SetMyStatus(PeerStatus.LOGOFF.toInt());
            }
        }
    }

    /**
     * Unlike onAppBackground, this sets LOGOFF without checking the provider or the call state.
     */
    public void onAppDestroy() {
        VCEngine.getManagers().getAppLogic().getJniManager().SetMyStatus(PeerStatus.LOGOFF.toInt());
    }

    /*
     * Core logic block
     * */
    public static boolean isStarted() {
        // Reads the static flag directly, so it works before getInstance has been called.
        boolean isStarted = clientStarted;
        Log.d(TAG, "isStarted: " + isStarted);
        return isStarted;
    }

    /**
     * Like isLoggedIn and isInConference, this answers false before start and otherwise logs and
     * returns what UserInfoProvider reports.
     */
    public boolean isConnectedToServer() {
        if (!clientStarted) {
            return false;
        }
        boolean isConnectedToServer = UserInfoProvider.isConnectedToServer();
        Log.d(TAG, "isConnectedToServer: " + isConnectedToServer);
        return isConnectedToServer;
    }

    public boolean isLoggedIn() {
        if (!clientStarted) {
            return false;
        }
        boolean isLoggedIn = UserInfoProvider.isLoggedIn();
        Log.d(TAG, "isLoggedIn: " + isLoggedIn);
        return isLoggedIn;
    }

    // Connect to server
    public void connectToServer(String server) {
        // There is no clientStarted check here; according to startSDK's comment, the server
        // manager itself does nothing while the SDK is not started.
        serverManager.connectToServer(server);
    }

    public boolean loginAs(String user, String password, boolean encrypted, boolean enableAutoLogin) {
        // The server manager keeps the auto-login choice, so a later logout() passes it on.
        return serverManager.loginAs(user, password, encrypted, enableAutoLogin);
    }

    /**
     * Does not log in directly. It packs every parameter into a scheme-specific part and hands it
     * to ExternalSchemeHelperService, the same path parseProtocolLink uses for links.
     */
    public void scheduleLoginAs(String username, String password, boolean isEncrypted, String callToUser, boolean autoClose, boolean loginTemp, boolean loginForce, String domain, String serversList, boolean isPublic) {
        if (!clientStarted) {
            return;
        }
        // The password itself is not logged; the format string has the literal word pwd in its
        // place.
        Log.d(TAG, String.format("scheduleLoginAs: %s, pwd, %b, %s, %b, %b, %b, %s, %s, %b", username, isEncrypted, callToUser, autoClose, loginTemp, loginForce, domain, serversList, isPublic));
        String specifiedPart = ExternalSchemeSpecificPartProvider.provide(
                callToUser, username, password, domain, serversList, isEncrypted, autoClose, loginForce, loginTemp, isPublic);
        // Replies from the service are delivered to the SchemeHelper.ClientHandler behind this
        // Messenger.
        Messenger messenger = new Messenger(new SchemeHelper.ClientHandler());
            Intent intent =
                    ExternalSchemeHelperService.generateIntent(
                            VCEngine.appInfo().getAppCtx(), specifiedPart, 0, messenger);
        // The service is started on the engine's application context, not on a caller's context.
        VCEngine.appInfo().getAppCtx().startService(intent);
    }

    /**
     * stop also calls this while clientStarted is still true and ignores the result.
     */
    public boolean logout() {
        return serverManager.logout();
    }




    // Default states
    public static boolean defaultAudioEnabled = true;
    public static boolean defaultCameraEnabled = true;
    public static boolean defaultSpeakerEnabled = true;

    // message state
    public static boolean isAudioEnabled = true;
    public static boolean isCameraEnabled = true;
    /**
     * Inverted sense: this flag is true when the speaker is muted, unlike its two neighbours,
     * which are true when the device is enabled.
     */
    public static boolean isSpeakerMute = false;

    public boolean isInConference() {
        if (!clientStarted) {
            return false;
        }
        boolean isInConference = UserInfoProvider.isInConference();
        Log.d(TAG, "isInConference: " + isInConference);
        return isInConference;
    }

    public void setDefaultAudioEnabled(boolean enabled) {
        defaultAudioEnabled = enabled;
        // Also overwrites the live flag, so isMicrophoneMuted reports the new default right away
        // without touching the device.
        isAudioEnabled = enabled;
        // the call screens read the defaults from the device controllers
        audioDeviceController.setDefaultMicEnabled(enabled);
    }

    public void setDefaultCameraEnabled(boolean enabled) {
        defaultCameraEnabled = enabled;
        isCameraEnabled = enabled;
        videoDeviceController.setDefaultCameraEnabled(enabled);
    }

    /**
     * Works before start as well and simply returns the inverse of isAudioEnabled.
     */
    public boolean isMicrophoneMuted() {
        boolean microphoneMuted = !isAudioEnabled;
        Log.d(TAG, "microphoneMuted: " + microphoneMuted);
        return microphoneMuted;
    }

    public void muteMicrophone(boolean mute) {
        if (!clientStarted) {
            return;
        }
        Log.d(TAG, "muteMicrophone: " + mute);
        // Stored inverted: mute=true leaves isAudioEnabled false, which isMicrophoneMuted turns
        // back into true.
        isAudioEnabled = !mute;
        PrilavelAudioManager.Instance().MuteRecorder(mute,
                DeviceConfig.DeviceChangingCause.USER
        );
    }

    public boolean isCameraMuted() {
        boolean cameraMuted = !isCameraEnabled;
        Log.d(TAG, "cameraMuted: " + cameraMuted);
        return cameraMuted;
    }

    public void muteCamera(boolean mute) {
        if (!clientStarted) {
            return;
        }
        Log.d(TAG, "muteCamera: " + mute);
        isCameraEnabled = !mute;
        // Passes the enabled flag, the inverse of mute, because SetVideoEnabled takes the enabled
        // sense.
        VideoDeviceManager.Instance().SetVideoEnabled(isCameraEnabled, DeviceConfig.DeviceChangingCause.USER);
    }

    public boolean callTo(String peerId) {
        if (!clientStarted) {
            return false;
        }
        Log.d(TAG, "callTo: " + peerId);
        // true is returned once the call request has been handed to makeCall, not when the call
        // connects.
        ContactActions.makeCall(VCEngine.appInfo().getAppCtx(), peerId, false, false);
        return true;
    }

    public void returnToCall(Context context) {
        // SINGLE_TOP combined with CLEAR_TOP brings an existing CallCast to the front and closes
        // the activities above it, instead of stacking a new one. There is no clientStarted check.
        Intent intent = new Intent(context, CallCast.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public boolean joinConf(String confId) {
        if (!clientStarted) {
            return false;
        }
        Log.d(TAG, "joinConf: " + confId);
        // Example: joinConf("room1") sends \c\room1, while an id that already contains the prefix
        // anywhere is sent unchanged. confId must not be null.
        if (!confId.contains(CONFERENCE_PREFIX)) {
            confId = CONFERENCE_PREFIX + confId;
        }
        // Goes through makeCallConfirm, whereas callTo uses makeCall.
        ContactActions.makeCallConfirm(VCEngine.appInfo().getAppCtx(), confId, false, false);
        return true;
    }

    public boolean acceptCall(boolean answer) {
        if (!clientStarted) {
            return false;
        }
        Log.d(TAG, "acceptCall: " + answer);
        // Declining goes through hangup(), so a refused call also runs finishCall and HangupStack.
        if (answer) {
            return VCEngine.getManagers().getAppLogic().getJniManager().InviteAccept();
        } else {
            return hangup();
        }
    }

    public boolean hangup() {
        if (!clientStarted) {
            return false;
        }
        Log.d(TAG, "hangup");
        // finishCall runs before the stack hangup; only the stack's result is returned.
        VCEngine.getManagers().getAppLogic().getConferenceManager().finishCall(true, true);
        return VCEngine.getManagers().getAppLogic().getJniManager().HangupStack(true);
    }

    public boolean hangup(boolean forAll) {
        if (!clientStarted) {
            return false;
        }
        Log.d(TAG, "hangup: " + forAll);
        // No stack hangup happens here. forAll is passed to finishCall and true is returned
        // whatever happens inside it.
        VCEngine.getManagers().getAppLogic().getConferenceManager().finishCall(forAll, false);
        return true;
    }

    public void acceptRecord(boolean answer, String fromId) {
        if (!clientStarted) {
            return;
        }
        Log.d(TAG, String.format("acceptRecord: %b, %s", answer, fromId));
        // Both branches pass fromId to the engine, accepting or rejecting that peer's request.
        if (answer) {
            VCEngine.getManagers().getAppLogic().getJniManager().AcceptRecordRequest(fromId);
        } else {
            VCEngine.getManagers().getAppLogic().getJniManager().RejectRecordRequest(fromId);
        }
    }




    // ---------------- Extended Features ----------------------------------------------------------------------
    // ---------------- Audio --------------------------------------------------------------------------------------------------------------------------------------------------------------
    public List<AudioDeviceInfo> getAudioDevices() {
        // Wraps each engine pair in an AudioDeviceInfo in the audio manager's order; an empty pair
        // list gives an empty list. There is no start check.
        List<AudioDeviceInfo> audioDeviceInfoList = new ArrayList<>();
        List<AudioDevicePair> audioDevicePairList = PrilavelAudioManager.Instance().GetAudioDevicePairs();
        for (AudioDevicePair audioDevicePair : audioDevicePairList) {
            audioDeviceInfoList.add(new AudioDeviceInfo(audioDevicePair));
        }
        return audioDeviceInfoList;
    }

    public AudioDeviceInfo getCurrentAudioDevice() {
        // Each call builds a new wrapper, so two results for the same pair are separate objects.
        AudioDevicePair currentPair = PrilavelAudioManager.Instance().GetCurrentAudioPair();
        return new AudioDeviceInfo(currentPair);
    }

    public AudioDeviceInfo getDefaultAudioDevice() {
        AudioDevicePair defaultPair = PrilavelAudioManager.Instance().GetDefaultAudioPair();
        return new AudioDeviceInfo(defaultPair);
    }

    public void setDefaultAudioDevice(AudioDeviceInfo audioDeviceInfo) {
        // Choosing a default device resets the static speaker flags to enabled and unmuted, then
        // stores the device in both the controller and the audio manager.
        defaultSpeakerEnabled = true;
        isSpeakerMute = false;
        audioDeviceController.setDefaultAudioDevice(audioDeviceInfo);
        PrilavelAudioManager.Instance().SetDefaultPair(audioDeviceInfo.getAudioDevicePair());
    }

    public void setDefaultSpeakerEnabled(boolean enabled) {
        if (!clientStarted) {
            return;
        }
        Log.d(TAG, "enabled Speaker: " + enabled);
        defaultSpeakerEnabled = enabled;
        audioDeviceController.setDefaultSpeakerEnabled(enabled);
        // Derived from the new default, so setDefaultSpeakerEnabled(false) leaves isSpeakerMute
        // true.
        isSpeakerMute = !defaultSpeakerEnabled;
    }

    public void setAudioDevice(AudioDeviceInfo audioDeviceInfo) {
        // Switching device always unmutes the player first and then selects the pair; both changes
        // are marked as caused by the user.
        isSpeakerMute = false;
        PrilavelAudioManager.Instance().MutePlayer(isSpeakerMute, DeviceConfig.DeviceChangingCause.USER);
        PrilavelAudioManager.Instance().SetAudioPair(audioDeviceInfo.getAudioDevicePair(), DeviceConfig.DeviceChangingCause.USER);
    }

    public boolean isSpeakerMuted() {
        boolean speakerMuted;
        // With no active call the answer comes from the controller's default, and during a call
        // from the live flag. Example: an idle client with the default speaker disabled answers
        // true even after muteSpeaker(false).
        if (VCEngine.getManagers().getAppLogic().getConferenceManager().isIdle()) {
            speakerMuted = !audioDeviceController.isSpeakerEnabledByDefault();
        } else {
            speakerMuted = isSpeakerMute;
        }
        return speakerMuted;
    }

    public void muteSpeaker(boolean mute) {
        if (!clientStarted) {
            return;
        }
        Log.d(TAG, "muteSpeaker: " + mute);
        isSpeakerMute = mute;
        PrilavelAudioManager.Instance().MutePlayer(isSpeakerMute, DeviceConfig.DeviceChangingCause.USER);
    }


    // ---------------- UI Components ---------------------------------------------------------

    public static boolean castVideoWindows = false;

    //Fragments
    private Fragment placeCallFragment;
    private Fragment receiveCallFragment;
    private Fragment conferenceFragment;


    //Custom extra buttons
    public static ArrayList<TCSDKExtraButton> customButtonList = new ArrayList<>();

    public void setNewExtraButtons(ArrayList<TCSDKExtraButton> extraButtonList) {
        if (!clientStarted) {
            return;
        }
        customButtonList = extraButtonList;
        // the conference screens read the extra button controller
        List<TCExtraButton> buttons = new ArrayList<>();
        // A null list is stored as null in customButtonList but reaches the controller as an empty
        // list.
        if (extraButtonList != null) {
            for (TCSDKExtraButton extraButton : extraButtonList) {
                buttons.add(new TCExtraButton(extraButton.getATitle(), extraButton.getAAction()));
            }
        }
        extraButtonController.setNewExtraButtons(buttons);
    }

    @Nullable
    public ArrayList<TCSDKExtraButton> getCustomButtons() {
        if (!clientStarted) {
            return new ArrayList<>();
        }
        ArrayList<TCSDKExtraButton> buttons = new ArrayList<>();
        List<TCExtraButton> stored = extraButtonController.getCustomButtons();
        if (stored != null) {
            for (TCExtraButton extraButton : stored) {
                buttons.add(new TCSDKExtraButton(extraButton.getTitle(), extraButton.getAction()));
            }
        }
        return buttons;
    }

    public void setPlaceCallFragment(Fragment placeCallFragment) {
        if (!clientStarted) {
            return;
        }
        // Setting any custom call UI marks castVideoWindows.
        castVideoWindows = true;
        this.placeCallFragment = placeCallFragment;
        // the engine's call screen takes its fragments from the call screen controller
        callScreenController.setPlaceCallFragment(placeCallFragment);
    }

    public Fragment getPlaceCallFragment() {
        // Without a custom fragment, each call returns a different default instance with the
        // packaged layout.
        if (placeCallFragment != null) {
            return placeCallFragment;
        }
        return new PlaceCallFragment(R.layout.fragment_place_call);
    }

    public void setReceiveCallFragment(Fragment receiveCallFragment) {
        if (!clientStarted) return;
        castVideoWindows = true;
        this.receiveCallFragment = receiveCallFragment;
        callScreenController.setReceiveCallFragment(receiveCallFragment);
    }

    public Fragment getReceiveCallFragment() {
        if (receiveCallFragment != null) {
            return receiveCallFragment;
        }
        return new IncomingCallFragment(R.layout.fragment_incoming_call);
    }

    public void setConferenceFragment(Fragment conferenceFragment) {
        if (!clientStarted) {
            return;
        }
        castVideoWindows = true;
        this.conferenceFragment = conferenceFragment;
        callScreenController.setConferenceFragment(conferenceFragment);
    }

    public Fragment getConferenceFragment() {
        if (conferenceFragment != null) {
            return conferenceFragment;
        }
        return new ConferenceFragment(R.layout.fragment_conference);
    }

    /**
     * No start check; returns whatever the call window controller holds.
     */
    public WindowManager.LayoutParams getCallLayoutParams() {
        return callWindowController.getCallLayoutParams();
    }

    public void setCallLayoutParams(WindowManager.LayoutParams layoutParams) {
        if (!clientStarted) {
            return;
        }
        castVideoWindows = true;
        callWindowController.setCallLayoutParams(layoutParams);
    }

    // ---------------- Layout block --------------------------------------------------------------------------------------------------------------------------------------------------------------
    public void setCustomLayout(GfxLayout jniGfxLayout) {
        // This and the three page methods below pass straight to the JNI manager with no start
        // check; page numbers, indexes and animation codes are interpreted by the engine.
        VCEngine.getManagers().getAppLogic().getJniManager().SetCustomPage(jniGfxLayout);
    }

    public void showCustomPage(int pageNumber, int animation) {
        VCEngine.getManagers().getAppLogic().getJniManager().ShowPage(pageNumber, animation);
    }

    public void swipePage(boolean next) {
        VCEngine.getManagers().getAppLogic().getJniManager().SwipePage(next);
    }

    public void removeCustomPage(int index) {
        VCEngine.getManagers().getAppLogic().getJniManager().RemoveCustomPage(index);
    }


    // ---------------- Chat Block ---------------------------------------------------------------------------------------------------------------------------------------------------------------
    public void sendChatMessage(String peerId, String body) {
        if (!clientStarted) {
            return;
        }
        // An empty peerId means the current call's group chat, but only while in a conference.
        // Otherwise an empty id has the server appended like any bare name.
        boolean groupMessage = peerId.isEmpty() && VCEngine.getManagers().getAppLogic().getConferenceManager().isConference();
        if (!peerId.contains("@") && !groupMessage) {
            String server = getPreferencesManager().getServerIp();
            // Example: user1 becomes user1@ followed by the server address stored in preferences;
            // an id already containing @ is kept as is.
            peerId += "@" + server;
        }
        Log.d(TAG, "sendChatMessage: " + peerId);
        // Group messages go to the chat page of the current call; the others go to the
        // peer-to-peer chat id of the fully qualified peer.
        String chatId = groupMessage ? ChatManagerHelper.getChatPageForCurrentCall().getChatId() : ChatManagerHelper.getP2PChatIdByPeer(peerId);
        ChatManagerHelper.getMessageSender().sendTxtMessage(chatId, body, groupMessage);
    }



    // ---------------- Contacts Block --------------------------------------------------------------------------------------------------------------------------
    public void parseProtocolLink(Context context, String protocolLink) {
        if (!clientStarted) return;
        // An empty link is rejected before decoding. protocolLink must not be null.
        if (protocolLink.isEmpty()) return;
        try {
            // Decoding happens before searching, so a percent-encoded prefix is still found. A
            // malformed escape ends here like an unsupported encoding.
            protocolLink = URLDecoder.decode(protocolLink, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            AppLogger.printStackTraceI(e);
            return;
        }
        // keep only the part of the link starting at the conference prefix
        int ind = protocolLink.indexOf(CONFERENCE_PREFIX);
        // A link with text before the prefix is cut to start at it; a link without the prefix is
        // passed on whole.
        if (ind >= 0) {
            protocolLink = protocolLink.substring(ind);
        }
        Log.d(TAG, "parseProtocolLink: " + protocolLink);

        Messenger messenger = new Messenger(new SchemeHelper.ClientHandler());
        // The decoded link goes to the same scheme service that scheduleLoginAs uses, on the
        // caller's context.
        Intent intent = ExternalSchemeHelperService.generateIntent(context, protocolLink, 0, messenger);
        context.startService(intent);
    }

    public String getMyId() {
        // No start check; the profile id is returned even while the SDK is stopped.
        String myId = MyProfile.getMyId();
        Log.d(TAG, "getMyId: " + myId);
        return myId;
    }

    public String getMyName() {
        if (!clientStarted) {
            return "";
        }
        String displayName = UserInfoProvider.getDisplayName();
        Log.d(TAG, "getMyName: " + displayName);
        return displayName;
    }

    public ArrayList<PeerDescription> getUsers() {
        if (!clientStarted) {
            return new ArrayList<>();
        }
        if (!isPeerListUpdated) {
            MyProfile.getContacts().update();
            isPeerListUpdated = true;
        }
        return MyProfile.getContacts().getContactList();
    }

    public PeerStatus getUserStatus(String peerId) {
        // After a logout recorded by the listener registry, UNDEFINED is returned without asking
        // the engine.
        if (!clientStarted || ListenersManager.getInstance().isLogoutMade()) {
            return PeerStatus.UNDEFINED;
        }
        // The raw status from LibUtils is turned into a PeerStatusInfo together with the peer id,
        // and only its PeerStatus is returned.
        PeerStatusInfo statusInfo = PeerStatusHelper.getStatusInfoInstance(LibUtils.getInstance().getStatus(peerId), peerId);
        PeerStatus peerStatus = statusInfo.getPeerStatus();
        Log.d(TAG, String.format("getUserStatus: %s, %s", peerId, peerStatus.toString()));
        return peerStatus;
    }

    //Cache
    public PreferencesManager getPreferencesManager() {
        // Created from the engine's app context on the first use, and again on the first use after
        // stop has cleared it.
        if (null == pm) {
            this.pm = new PreferencesManager(VCEngine.appInfo().getAppCtx());
        }
        return pm;
    }

    // ---------------- Listeners block --------------------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Adding a custom callback listener to the SDK: it is attached to the callbacks of both APIs
     * whose interfaces it implements.
     */
    public void addPrilavelListener(@NonNull Object listener) {
        ListenersManager.getInstance().attach(listener);
        com.prilavel.sdk.ListenersManager.getInstance().attach(listener);
    }

    /**
     * Removing a custom callback listener from the SDK
     */
    public void removePrilavelListener(@NonNull Object listener) {
        ListenersManager.getInstance().detach(listener);
        com.prilavel.sdk.ListenersManager.getInstance().detach(listener);
    }

    //listeners for SDK
    public void updateUserStatus(String peerId, int status) {
        ListenersManager.getInstance().updateUserStatus(peerId, status);
    }

    public void updateContactList() {
        ListenersManager.getInstance().updateContactList();
    }

    public void startConference() {
        ListenersManager.getInstance().startConference();
    }

    public void endConference() {
        ListenersManager.getInstance().endConference();
    }

    public void onAccept(String peerId) {
        ListenersManager.getInstance().onAccept(peerId);
    }

    public void reject(String peerId) {
        ListenersManager.getInstance().reject(peerId);
    }

    public void recordRequest(String peerId) {
        ListenersManager.getInstance().recordRequest(peerId);
    }

    public void rejectByTimeout(String peerId) {
        ListenersManager.getInstance().rejectByTimeout(peerId);
    }

    public void onInvite(String peerId) {
        ListenersManager.getInstance().onInvite(peerId);
    }

    public void onAudioDeviceListChanged(List<AudioDeviceInfo> audioDevices) {
        ListenersManager.getInstance().onAudioDeviceListChanged(audioDevices);
    }

    public void onLogin(boolean result, String user) {
        ListenersManager.getInstance().onLogin(result, user);
    }

    public void onLogout() {
        ListenersManager.getInstance().onLogout();
    }

    public void serverStateChanged(ConnectionEvents event, int error) {
        ListenersManager.getInstance().serverStateChanged(event, error);
    }

    public void onServerStatus(boolean result, String server, int port) {
        ListenersManager.getInstance().onServerStatus(result, server, port);
    }

    public void onChatMessageReceived(String peerId, String displayName, String text, String myId) {
        ListenersManager.getInstance().onChatMessageReceived(peerId, displayName, text, myId);
    }

    public void onLayoutApplied(GfxLayout layout) {
        ListenersManager.getInstance().onLayoutApplied(layout);
    }

    public void onCalculateCustomLayouts(ArrayList<PeerConference> peers) {
        ListenersManager.getInstance().onCalculateCustomLayouts(peers);
    }

    // ---------------- Listeners Logic block ---------------------------------------------
    private void register() {
        // Registered on both buses because handlers for each are declared below. The isRegistered
        // checks keep repeated start calls from registering twice.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // The early return skips only the second bus registration, and only when it is already in
        // place.
        if (EventBus.getDefault().isRegistered(this)) return;
        EventBus.getDefault().register(this);
    }

    private void unregister() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handlers annotated with Subscribe receive org.greenrobot events on the main thread and feed
     * the package-level ListenersManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLoginNotify eventLogin) {
        AppLogger.d(TAG, "EventLoginNotify loginResult = " + eventLogin.LoginResult);
        int loggedResult = eventLogin.LoginResult.toInt();
        // Both a fresh login and an already-logged-in answer count as success; any other result is
        // reported as a failed login with the event's user id.
        boolean isLogged = (loggedResult == LoginCallback.LoginResult.USER_LOGGEDIN_OK.toInt())
                || (loggedResult == LoginCallback.LoginResult.USER_ALREADY_LOGGEDIN.toInt());
        com.prilavel.sdk.ListenersManager.getInstance().onLogin(isLogged, eventLogin.UserId);
        // Removing the sticky copy means the bus no longer holds this event for later sticky
        // subscribers; the other handlers here do the same.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(eventLogin);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLogoutNotify eventLogout) {
        AppLogger.d(TAG, "EventLogoutNotify");
        com.prilavel.sdk.ListenersManager.getInstance().onLogout();
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(eventLogout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventFSMStateChanged eventFSM) {
        AppLogger.d(TAG, "EventFSMStateChanged");
        com.prilavel.sdk.ListenersManager.getInstance().serverStateChanged(eventFSM.getNewState());
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(eventFSM);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.vc.events.EventServerUpdate eventServer) {
        AppLogger.d(TAG, "EventServerUpdate");
        // A result code of 0 is treated as success, and the host and port are passed on as given.
        com.prilavel.sdk.ListenersManager.getInstance().onServerStatus(eventServer.getResult() == 0, eventServer.getHost(), eventServer.getPort());
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(eventServer);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.vc.events.EventServerUnavailable event) {
        AppLogger.d(TAG, "EventServerUnavailable");
        // An unavailable server is reported with an empty host and port -1.
        com.prilavel.sdk.ListenersManager.getInstance().onServerStatus(false, "", -1);
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);

    }

    /**
     * For linked instances removes Instance portion of peerId.
     *
     * @return peerId without instance
     */
    public static String removeInstanceSuffix(String fromPeerId) {
        return VCEngine.getManagers().getAppLogic().getJniManager().RemoveInstance(fromPeerId);
    }

    /**
     * These handlers have no Subscribe annotation and receive de.greenrobot bus events, which that
     * bus delivers on the main thread to public methods named onEventMainThread, matched by
     * parameter type.
     */
    public void onEventMainThread(EventOnUnreadCountUpdated event) {
        AppLogger.d(TAG, "EventOnUnreadCountUpdated " + event.unreadCount);
        // Requests event.unreadCount items from the chat given by event.chatId.
        ChatManagerHelper.GetItems(event.chatId, "", event.unreadCount, false);
    }

    public void onEventMainThread(EventOnMessageAdded event) {
        onNewMessage(event.jniChatItem);
    }

    private void onNewMessage(JniChatItem message) {
        if (message == null) return;
        // Only the previous message is remembered: in the sequence A, B, A, the second A is
        // reported again, while A, A reports once. message.id must not be null.
        if (lastMessage != null && message.id.equals(lastMessage.id)) return;
        lastMessage = message;
        String fromId = message.peerId;
        String fromName = LibUtils.getInstance().getDisplayName(fromId);
        // The local user's id from getMyId is passed as the last argument.
        getInstance().onChatMessageReceived(fromId, fromName, message.text, getInstance().getMyId());
    }


    public void onEventMainThread(EventGetItemsCallback event) {
        AppLogger.d(TAG, "EventGetItemsCallback");
        // Each returned item goes through the same null and repeat checks as a single new message.
        for (JniChatItem message : event.items) {
            onNewMessage(message);
        }
    }


    public void onEventMainThread(final EventLogin eventLogin) {
        AppLogger.d(TAG, "EventLogin");
        // Here a result of 0 means success, unlike the org.greenrobot login handler, which
        // compares against LoginCallback results.
        getInstance().onLogin(eventLogin.getLoginResult() == 0, eventLogin.getUserId());
    }

    public void onEventMainThread(final EventLogout ev) {
        AppLogger.d(TAG, "EventLogout");
        getInstance().onLogout();
    }

    public void onEventMainThread(final EventServerConnectionStateChanged event) {
        AppLogger.d(TAG, "EventServerConnectionStateChanged");
        getInstance().serverStateChanged(event.getConnectEvent(), event.getError());
    }

    public void onEventMainThread(final EventServerUpdate event) {
        AppLogger.d(TAG, "EventServerUpdate");
        getInstance().onServerStatus(event.getResult() == 0, event.getHost(), event.getPort());
    }

    public void onEventMainThread(final EventServerUnavailable event) {
        AppLogger.d(TAG, "EventServerUnavailable");
        getInstance().onServerStatus(false, "", -1);
    }

    public void onEventMainThread(EventEndStatusUpdate event) {
        AppLogger.d(TAG, "EventEndStatusUpdate");
        HashMap<String, Integer> contactsMap = event.getResult();

        // More than one entry triggers one full contact list update; exactly one entry becomes a
        // single status update; an empty map produces nothing.
        if (contactsMap.size() > 1) {
            getInstance().updateContactList();
        } else {
            contactsMap.forEach((key, value) -> getInstance().updateUserStatus(key, value));
        }
    }

    public void onEventMainThread(EventConferenceFinish event) {
    }

    public void onEventMainThread(EventAcceptReceived event) {
        AppLogger.d(TAG, "EventAcceptReceived");
        getInstance().onAccept(event.getPeerId());
    }

    public void onEventMainThread(EventInvitationRejected event) {
        AppLogger.d(TAG, "EventInvitationRejected");
        getInstance().reject(event.getPeerId());
    }

    public void onEventMainThread(EventCallRejected event) {
        AppLogger.d(TAG, "EventCallRejected");
        IConferenceManager conferenceManager = VCEngine.getManagers().getAppLogic().getConferenceManager();
        boolean rejectedByTimeout = conferenceManager.isRejectedByTimeout();
        // Only a rejection by timeout with a known interlocutor is forwarded; other rejections
        // raise no callback here.
        if (rejectedByTimeout) {
            String peerId = conferenceManager.getInterlocutorId();
            if (!peerId.isEmpty()) {
                getInstance().rejectByTimeout(peerId);
            }
        }
    }

    public void onEventMainThread(EventRecordRequestReceived event) {
        AppLogger.d(TAG, "EventRecordRequestReceived");
        getInstance().recordRequest(event.getFromPeerId());
    }

    public void onEventMainThread(EventConferenceStateChanged event) {
        AppLogger.d(TAG, "EventConferenceStateChanged");
        IConferenceManager conferenceManager = VCEngine.getManagers().getAppLogic().getConferenceManager();
        CallState callState = conferenceManager.getCallState();
        // The state is read from the conference manager, not from the event. RECEIVE_CALL with a
        // known peer reports an invite, CONFERENCE reports a started conference, and other states
        // are ignored.
        if (callState == CallState.RECEIVE_CALL) {
            String peerId = conferenceManager.getInterlocutorId();
            if (!peerId.isEmpty()) {
                getInstance().onInvite(peerId);
            }
        } else if (callState == CallState.CONFERENCE) {
            getInstance().startConference();
        }
    }

    public void onEventMainThread(EventDeviceStatusChangedConference event) {
        AppLogger.d(TAG, "EventDeviceStatusChangedConference");
        boolean hasVideo = event.getDeviceStatus().HasVideo();
        // The instance part is removed, so the command goes to the peer's base id.
        String peerId = VCEngine.getManagers().getAppLogic().getJniManager().RemoveInstance(event.getPeerId());
        if (hasVideo) {
            // Only a participant reporting video gets the RECEIVE_PARTICIPANT_VIDEO command;
            // losing video sends nothing.
            JniCommandManager.GetInstance().SendCommand(peerId, JniCommandManager.Command.RECEIVE_PARTICIPANT_VIDEO);
        }
    }

    public void onEventMainThread(EventHangUp event) {
        AppLogger.d(TAG, "EventHangUp");
        endConference();
    }

    public void onEventMainThread(EventGfxLayout event) {
        AppLogger.d(TAG, "onEventMainThread");
        onLayoutApplied(event.GetLayout());
    }

    public void onEventMainThread(EventAudioDeviceListChanged event) {
        AppLogger.i(TAG, "onEventMainThread");
        ArrayList<AudioDeviceInfo> audioDevices = new ArrayList<>();
        // The event's full list is reported, each pair wrapped as an AudioDeviceInfo.
        for (AudioDevicePair audioDevicePair : event.fullList) {
            audioDevices.add(new AudioDeviceInfo(audioDevicePair));
        }
        onAudioDeviceListChanged(audioDevices);
    }

    public void onEventMainThread(EventAudioPairChanged event) {
        // Goes straight to the logic ListenersManager; this class has no forwarding method for
        // pair changes.
        ListenersManager.getInstance().onAudioPairChanged(new AudioDeviceInfo(event.pair));
    }

}
