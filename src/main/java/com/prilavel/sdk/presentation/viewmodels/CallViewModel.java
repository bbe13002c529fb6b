/*
 * Tracks the engine's call state for the call UI and prepares the microphone, camera and audio
 * output once per call. From construction until cleared it subscribes to sticky EventBus events. A
 * conference-state change is compared with the engine's real state, and each new state is mapped
 * to a fragment type or, for IDLE, to finishing the call. Device preparation is guarded by the
 * conference manager's prepare-devices-once flag, which is cleared after preparing and set again
 * when a call finishes or is forced to finish. Observers receive the permissions to request, the
 * fragment type to show and a finish signal.
 */
package com.prilavel.sdk.presentation.viewmodels;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.domain.models.AudioDeviceInfo;
import com.vc.data.conference.ParticipantsStorage;
import com.vc.data.enums.CallFragmentType;
import com.vc.data.enums.CallState;
import com.vc.events.EventConferenceFinish;
import com.vc.events.EventConferenceStateChanged;
import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.hwlib.video.VideoDeviceManager;
import com.vc.jnilib.data.DeviceConfig;
import com.vc.model.VCEngine;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallViewModel extends AndroidViewModel {
    private static final String TAG = CallViewModel.class.getSimpleName();

    /**
     * Request code used for both camera and microphone requests; onRequestPermissionsResult acts
     * only on results that carry it.
     */
    public static final int REPEATED_AUDIO_REQUEST = 5533;

    private static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String CAMERA = Manifest.permission.CAMERA;

    private final MutableLiveData<List<String>> _permissionsList = new MutableLiveData<>();
    public final LiveData<List<String>> permissionsList = _permissionsList;

    /**
     * Starts at CONNECTION, which the constructor and getCallState treat as no state seen yet.
     */
    private final MutableLiveData<CallState> _callState = new MutableLiveData<>(CallState.CONNECTION);

    private final MutableLiveData<CallFragmentType> _fragmentType = new MutableLiveData<>();
    public final LiveData<CallFragmentType> fragmentType = _fragmentType;

    /**
     * Carries no data; each posted value tells observers that the call ended.
     */
    private final MutableLiveData<Unit> _shouldFinishCall = new MutableLiveData<>();
    public final LiveData<Unit> shouldFinishCall = _shouldFinishCall;

    public CallViewModel(@NonNull Application application) {
        super(application);
        // Registering first means a sticky event already posted can reach the handlers during
        // construction.
        register();

        Log.i("PrilaVelSDK", "Init VM. Current VM CallState = " + getCallState() + "; Current Real CallState = " + VCEngine.getManagers().getAppLogic().getConferenceManager().getCallState());

        CallState vmState = getCallState();
        // A view model that still holds its initial state adopts the engine's actual state, so one
        // created mid-call shows the matching fragment. IDLE is skipped, so a new view model does
        // not finish a call straight away.
        if (vmState == CallState.CONNECTION) {
            final CallState realState = VCEngine.getManagers().getAppLogic().getConferenceManager().getCallState();
            if (realState != CallState.IDLE)
                handleCallState(realState);
        }
    }

    private CallState getCallState() {
        CallState value = _callState.getValue();
        // A missing value is mapped to CONNECTION, so callers never see null.
        return value != null ? value : CallState.CONNECTION;
    }

    public boolean getCameraAllowed() {
        return isPermissionGranted(CAMERA);
    }

    public boolean getAudioAllowed() {
        return isPermissionGranted(RECORD_AUDIO);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        unregister();
    }

    private void register() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void unregister() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventConferenceStateChanged event) {
        // The event's contents are not read; the state is taken from the engine each time.
        final CallState callState = VCEngine.getManagers().getAppLogic().getConferenceManager().getCallState();
        final CallState currentCallState = getCallState();
        Log.i("PrilaVelSDK", "EventConferenceStateChanged. Current VM CallState = " + currentCallState + "; Current Real CallState = " + callState);

        // The app-state notification is refreshed unless the view model is already in CONFERENCE,
        // the engine is placing a call, or a fake incoming call is flagged.
        if (currentCallState != CallState.CONFERENCE && callState != CallState.PLACE_CALL && !VCEngine.getManagers().getAppLogic().getConferenceManager().isReceiveFakeCall())
            VCEngine.getManagers().getData().getNotificationsStorage().updateAppStateNotify();

        // Only a change is handled, so repeated events with the same state neither re-post a
        // fragment type nor re-prepare devices.
        if (callState != currentCallState) {
            Log.d("PrilaVelSDK", "Change call state to " + callState.name());
            _callState.postValue(callState);

            handleCallState(callState);
        }

        // Removing the sticky event stops it from being replayed to subscribers that register
        // later.
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void handleCallState(CallState callState) {
        switch (callState) {
            case PLACE_CALL:
                prepareDeviceManagers();
                _fragmentType.postValue(CallFragmentType.PLACE_CALL);
                break;
            case CONFERENCE:
                prepareDeviceManagers();
                _fragmentType.postValue(CallFragmentType.CONFERENCE_GL_VIEW);
                break;
            case RECEIVE_CALL:
                prepareDeviceManagers();
                _fragmentType.postValue(CallFragmentType.RECEIVE_CALL);
                break;
            // IDLE finishes the call; CONNECTION and any other state change nothing here.
            case IDLE:
                finishCall();
            default:
                break;
        }
    }

    private void prepareDeviceManagers() {
        // The flag is true while devices still need preparing for the current call. After the
        // first preparation it is set to false, so later states (for example PLACE_CALL then
        // CONFERENCE) skip this body until finishCall sets it true again.
        boolean isPrepareDevicesOnce = VCEngine.getManagers().getAppLogic().getConferenceManager().getPrepareDevicesOnce();
        if (!isPrepareDevicesOnce) {
            Log.i("PrilaVelSDK", "The device was already pre-configured.");
            return;
        }
        Log.i("PrilaVelSDK", "Presetting the device.");
        final List<String> permissionsList = new ArrayList<>();
        // When permissions need checking, each device is set up from its permission and its
        // default. Otherwise both devices are turned off without asking.
        if (PrilaVelSDK.getConferenceManager().isNeedCheckPermission()) {
            handleMicrophonePermissions(permissionsList);
            handleCameraPermissions(permissionsList);
            // Posted only when something is missing, so observers request permissions only when
            // there is something to request.
            if (!permissionsList.isEmpty()) {
                _permissionsList.postValue(permissionsList);
            }
        } else disableAllDevices();

        prepareAudioDevice();
        VCEngine.getManagers().getAppLogic().getConferenceManager().prepareDevicesOnce(false);
    }

    private void handleMicrophonePermissions(List<String> permissionsList) {
        boolean isDefaultAudioEnabled = PrilaVelSDK.getAudioDeviceController().isMicEnabledByDefault();
        boolean isDeniedAudioPermission = isPermissionDenied(RECORD_AUDIO);
        // Three outcomes. Denied but on by default adds the permission to the list and leaves the
        // recorder untouched. Denied and off by default marks no permission and mutes. Granted
        // marks the permission and mutes only if the default is off.
        if (isDeniedAudioPermission) {
            if (isDefaultAudioEnabled) {
                Log.i("PrilaVelSDK", "Microphone permission required.");
                permissionsList.add(RECORD_AUDIO);
            } else {
                Log.i("PrilaVelSDK", "The microphone is turned off because there is no permission for the microphone and by default the microphone is turned off");
                PrilavelAudioManager.Instance().RecordPermissionGranted(false);
                PrilavelAudioManager.Instance().MuteRecorder(true, DeviceConfig.DeviceChangingCause.START);
            }
        } else {
            Log.i("PrilaVelSDK", "The microphone is enabled because there are permissions for the microphone and by default the microphone is enabled");
            PrilavelAudioManager.Instance().RecordPermissionGranted(true);
            PrilavelAudioManager.Instance().MuteRecorder(!isDefaultAudioEnabled, DeviceConfig.DeviceChangingCause.START);
        }
    }

    private void handleCameraPermissions(List<String> permissionsList) {
        boolean isDefaultCameraEnabled = PrilaVelSDK.getVideoDeviceController().isCameraEnabledByDefault();
        boolean isDeniedCameraPermission = isPermissionDenied(CAMERA);
        // Same three outcomes as for the microphone, using camera permission and video-enabled
        // instead of the recorder mute.
        if (isDeniedCameraPermission) {
            if (isDefaultCameraEnabled) {
                Log.i("PrilaVelSDK", "Camera permission required.");
                permissionsList.add(CAMERA);
            } else {
                Log.i("PrilaVelSDK", "The camera is turned off because there is no permission for the camera and by default the camera is turned off");
                VideoDeviceManager.Instance().SetCameraPermission(false);
                VideoDeviceManager.Instance().SetVideoEnabled(false, DeviceConfig.DeviceChangingCause.START);
            }
        } else {
            Log.i("PrilaVelSDK", "The camera is enabled because there are permissions for the camera and by default the camera is enabled");
            VideoDeviceManager.Instance().SetCameraPermission(true);
            VideoDeviceManager.Instance().SetVideoEnabled(isDefaultCameraEnabled, DeviceConfig.DeviceChangingCause.START);
        }
    }

    private void disableAllDevices() {
        Log.i("PrilaVelSDK", "There are no permissions and by default the microphone and camera are turned off.");
        PrilavelAudioManager.Instance().RecordPermissionGranted(false);
        PrilavelAudioManager.Instance().MuteRecorder(true, DeviceConfig.DeviceChangingCause.START);
        VideoDeviceManager.Instance().SetCameraPermission(false);
        VideoDeviceManager.Instance().SetVideoEnabled(false, DeviceConfig.DeviceChangingCause.START);
    }

    private void prepareAudioDevice() {
        AudioDeviceInfo defaultAudioDevice = PrilaVelSDK.getAudioDeviceController().getDefaultAudioDevice();
        // Without a default device the current pair is kept; the speaker mute is set from its
        // default either way.
        if (defaultAudioDevice != null)
            PrilavelAudioManager.Instance().SetAudioPair(defaultAudioDevice.getAudioDevicePair(), DeviceConfig.DeviceChangingCause.AUTO);

        boolean isSpeakerOn = PrilaVelSDK.getAudioDeviceController().isSpeakerEnabledByDefault();
        PrilavelAudioManager.Instance().MutePlayer(!isSpeakerOn, DeviceConfig.DeviceChangingCause.AUTO);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventConferenceFinish event) {
        finishCall();
    }

    private void finishCall() {
        Log.i("PrilaVelSDK", "prepareDevicesOnce reset");
        // Setting the flag to true lets the next call prepare devices again.
        VCEngine.getManagers().getAppLogic().getConferenceManager().prepareDevicesOnce(true);
        ParticipantsStorage.INSTANCE.clear();
        VideoDeviceManager.Instance().SetFlash(false);
        VCEngine.getManagers().getAppLogic().getConferenceManager().cancelDelayedCallRunnable();
        VCEngine.appInfo().getGuiHelper().getOverlayViewManager().hideConferenceOverlayView();
        // Posted last, after the engine-side cleanup, for observers that close the call screen.
        _shouldFinishCall.postValue(Unit.INSTANCE);
    }

    public void forceFinishCall() {
        // Does nothing when the engine is already idle; otherwise the flag is reset before the
        // engine is asked to finish.
        if (!VCEngine.getManagers().getAppLogic().getConferenceManager().isIdle()) {
            VCEngine.getManagers().getAppLogic().getConferenceManager().prepareDevicesOnce(true);
            VCEngine.getManagers().getAppLogic().getConferenceManager().finishCall(true, false);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // With an empty array nothing changes.
        if (permissions.length == 0 || grantResults.length == 0)
            return;

        if (requestCode == REPEATED_AUDIO_REQUEST) {
            // Walks the two parallel arrays, and only granted entries act. Example: [RECORD_AUDIO,
            // CAMERA] with [GRANTED, DENIED] unmutes the recorder and leaves the camera state
            // unchanged.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (permissions[i].equals(RECORD_AUDIO)) {
                        PrilavelAudioManager.Instance().RecordPermissionGranted(true);
                        PrilavelAudioManager.Instance().MuteRecorder(false, DeviceConfig.DeviceChangingCause.START);
                    } else if (permissions[i].equals(CAMERA)) {
                        VideoDeviceManager.Instance().SetCameraPermission(true);
                        VideoDeviceManager.Instance().SetVideoEnabled(true, DeviceConfig.DeviceChangingCause.START);
                    }
                }
            }
        }
    }

    public void syncAudioState() {
        final boolean isPrepareDevicesOnce = VCEngine.getManagers().getAppLogic().getConferenceManager().getPrepareDevicesOnce();
        // Syncing is skipped until devices have been prepared for this call, so the START settings
        // from prepareDeviceManagers are applied first.
        if (isPrepareDevicesOnce) {
            Log.i("PrilaVelSDK", "The audio device has not yet been pre-configured.");
            return;
        }
        final boolean isMicrophoneMuted = PrilaVelSDK.getAudioDeviceController().isMicrophoneMuted();
        Log.i("PrilaVelSDK", "Sync AudioEnabled = " + !isMicrophoneMuted);
        // Pushes the SDK controller's mute state into the audio manager as a user change.
        PrilavelAudioManager.Instance().MuteRecorder(isMicrophoneMuted, DeviceConfig.DeviceChangingCause.USER);
    }

    public void syncVideoState() {
        final boolean isPrepareDevicesOnce = VCEngine.getManagers().getAppLogic().getConferenceManager().getPrepareDevicesOnce();
        if (isPrepareDevicesOnce) {
            Log.i("PrilaVelSDK", "The video device has not yet been pre-configured.");
            return;
        }
        final boolean isCameraMuted = PrilaVelSDK.getVideoDeviceController().isCameraMuted();
        Log.i("PrilaVelSDK", "Sync VideoEnabled = " + !isCameraMuted);
        // Enables video exactly when the SDK controller reports the camera as unmuted.
        VideoDeviceManager.Instance().SetVideoEnabled(!isCameraMuted, DeviceConfig.DeviceChangingCause.USER);
    }

    private boolean isPermissionGranted(String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(getApplication(), permission);
        Log.i("PrilaVelSDK", "Permission " + permission + " result " + permissionCheck);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tested against PERMISSION_DENIED rather than PERMISSION_GRANTED. checkSelfPermission returns
     * one of these two values, so the result is the opposite of isPermissionGranted.
     */
    private boolean isPermissionDenied(String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(getApplication(), permission);
        Log.i("PrilaVelSDK", "Permission " + permission + " result " + permissionCheck);
        return permissionCheck == PackageManager.PERMISSION_DENIED;
    }
}
