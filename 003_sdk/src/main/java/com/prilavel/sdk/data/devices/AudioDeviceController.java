package com.prilavel.sdk.data.devices;

import androidx.annotation.Nullable;

import com.prilavel.sdk.ListenersManager;
import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.domain.devices.IAudioDeviceController;
import com.prilavel.sdk.domain.models.AudioDeviceInfo;
import com.vc.events.EventAudioDeviceState;
import com.vc.events.EventAudioPairChanged;
import com.vc.events.EventAudioState;
import com.vc.hwlib.audio.AudioDevicePair;
import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.jnilib.data.DeviceConfig;
import com.vc.model.VCEngine;
import com.vc.utils.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioDeviceController extends IAudioDeviceController {
    private static final String TAG = "PrilaVelSDK";
    private static AudioDeviceController INSTANCE = null;

    public List<AudioDeviceInfo> audioDevices = new ArrayList<>();
    private AudioDeviceInfo defaultPair;
    public AudioDeviceInfo activePair;
    public boolean muteRecorder = false;
    public boolean mutePlayer = false;

    private boolean defaultSpeakerEnabled = true;
    private boolean defaultMicEnabled = true;

    private AudioDeviceController() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public static AudioDeviceController getInstance() {
        if (INSTANCE == null)
            INSTANCE = new AudioDeviceController();
        return INSTANCE;
    }

    public void requestAudioState() {
        if (PrilaVelSDK.isStarted()) {
            ListenersManager.getInstance().onAudioDeviceResponse(mutePlayer, muteRecorder, activePair, audioDevices);
        }
    }

    public boolean isMicrophoneMuted() {
        boolean isMuted = !defaultMicEnabled;
        if (isCallActive()) {
            isMuted = muteRecorder;
        }

        return isMuted;
    }

    public boolean isMicEnabledByDefault() {
        return defaultMicEnabled;
    }

    public void setDefaultMicEnabled(boolean isEnabled) {
        defaultMicEnabled = isEnabled;
    }

    public void muteMicrophone(boolean isMuted) {
        if (isCallActive()) {
            PrilavelAudioManager.Instance().MuteRecorder(isMuted, DeviceConfig.DeviceChangingCause.USER);
        }
    }

    public boolean isSpeakerEnabledByDefault() {
        return defaultSpeakerEnabled;
    }

    public void setDefaultSpeakerEnabled(boolean isEnabled) {
        defaultSpeakerEnabled = isEnabled;
    }

    public void muteSpeaker(boolean isMuted) {
        if (isCallActive()) {
            PrilavelAudioManager.Instance().MutePlayer(isMuted, DeviceConfig.DeviceChangingCause.USER);
        }
    }

    @Nullable
    public AudioDeviceInfo getDefaultAudioDevice() {
        return defaultPair;
    }

    public void setDefaultAudioDevice(AudioDeviceInfo deviceInfo) {
        defaultSpeakerEnabled = true;
        defaultPair = deviceInfo;
    }

    public void changeAudioDevice(AudioDeviceInfo deviceInfo) {
        if (isCallActive()) {
            PrilavelAudioManager.Instance().MutePlayer(false, DeviceConfig.DeviceChangingCause.USER);
            PrilavelAudioManager.Instance().SetAudioPair(deviceInfo.getAudioDevicePair(), DeviceConfig.DeviceChangingCause.USER);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventAudioDeviceState event) {
        AppLogger.d(TAG, "EventAudioDeviceState player mute: " + event.PlayerIsMute
                + ", recorder mute: " + event.RecorderIsMute + " device pair " + event.CurrentPair.toString());
        mutePlayer = event.PlayerIsMute;
        muteRecorder = event.RecorderIsMute;
        activePair = new AudioDeviceInfo(event.CurrentPair);
        ListenersManager.getInstance().onAudioDeviceUpdate(mutePlayer, muteRecorder, activePair);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventAudioPairChanged event) {
        AppLogger.i(TAG, "EventAudioPairChanged enabled " + event.enabled + " pair " + event.pair.toString()
                + " playerMute " + mutePlayer);
        if (event.enabled) {
            activePair = new AudioDeviceInfo(event.pair);
            ListenersManager.getInstance().onAudioDeviceChanged(mutePlayer, activePair);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventAudioState event) {
        AppLogger.d(TAG, "EventAudioState player mute: " + event.MutePlayer
                + ", recorder mute: " + event.MuteRecorder + " selected pair " + event.SelectedPair.toString());
        mutePlayer = event.MutePlayer;
        muteRecorder = event.MuteRecorder;
        activePair = new AudioDeviceInfo(event.SelectedPair);
        ArrayList<AudioDeviceInfo> devices = new ArrayList<>();
        for (AudioDevicePair device : event.AudioPairs) {
            devices.add(new AudioDeviceInfo(device));
        }
        audioDevices = devices;
        ListenersManager.getInstance().onAudioDeviceUpdate(mutePlayer, muteRecorder, activePair);
    }

    private boolean isCallActive() {
        return !VCEngine.getManagers().getAppLogic().getConferenceManager().isIdle();
    }
}
