/*
 * Keeps the engine's audio state, the mute flags, the active device pair and the list of available
 * pairs, and lets SDK callers read or change it. The state has two layers. Defaults (microphone,
 * speaker, default pair) can be set at any time. The live call state is written into public fields
 * by engine events. The mute getters fall back to the defaults when no conference is active. The
 * mute and device-change commands act only during a call, and they do not write the fields
 * themselves; the fields change when the engine reports back through the event handlers. The
 * singleton registers on EventBus in its constructor.
 */
package com.prilavel.sdk.data.devices;

import android.util.Log;

import androidx.annotation.NonNull;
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

    /**
     * These stored defaults are only read back by the getters in this class, and nothing here
     * sends them to the engine.
     */
    private boolean defaultMicEnabled = true;
    private boolean defaultSpeakerEnabled = true;
    @Nullable
    private AudioDeviceInfo defaultPair;

    /**
     * These public fields are overwritten by the event handlers. Until the first audio event
     * arrives they hold false, false, null and an empty list.
     */
    public boolean mutePlayer = false;
    public boolean muteRecorder = false;
    @Nullable
    public AudioDeviceInfo activePair;
    @NonNull
    public List<AudioDeviceInfo> audioDevices = new ArrayList<>();

    private AudioDeviceController() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @NonNull
    public static AudioDeviceController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AudioDeviceController();
        }
        return INSTANCE;
    }

    /**
     * запрос текущего состояния аудио устройств
     * полученный ответ вернётся в ListenersManager
     * если SDK не была инициализирована, ответ не будет получен
     */
    @Override
    public void requestAudioState() {
        // The reply is sent synchronously from the cached fields, with no new engine query. If no
        // audio event has arrived yet, those fields still hold their initial values.
        if (PrilaVelSDK.isStarted()) {
            Log.i(TAG, "requestAudioState");
            ListenersManager.getInstance().onAudioDeviceResponse(mutePlayer, muteRecorder, activePair, audioDevices);
        }
    }

    /**
     * статус микрофона
     *
     * @return значение по умолчанию, если созвон не активен
     */
    @Override
    public boolean isMicrophoneMuted() {
        // With no call active the answer comes from the default: defaultMicEnabled false gives
        // muted true. During a call it is whatever the last audio event stored in muteRecorder.
        boolean muted = !defaultMicEnabled;
        if (isCallActive()) {
            muted = muteRecorder;
        }
        Log.i(TAG, "isMicrophoneMuted: " + muted);
        return muted;
    }

    /**
     * микрофон включен по умолчанию для конференций
     *
     * @return значение по умолчанию для микрофона
     */
    @Override
    public boolean isMicEnabledByDefault() {
        boolean isEnabled = defaultMicEnabled;
        Log.i(TAG, "isMicEnabledByDefault: " + isEnabled);
        return isEnabled;
    }

    /**
     * микрофон включен по умолчанию для конференций
     * @param isEnabled true включен
     */
    @Override
    public void setDefaultMicEnabled(boolean isEnabled) {
        // The stored value affects isMicrophoneMuted only while no call is active.
        defaultMicEnabled = isEnabled;
    }

    /**
     * mute микрофон
     * если созвон не активен, рез-та не будет
     * @param mute true выключит микрофон
     */
    @Override
    public void muteMicrophone(boolean mute) {
        if (isCallActive()) {
            Log.i(TAG, "muteMicrophone: " + mute);
            // muteRecorder is not changed here. It is updated only when EventAudioDeviceState or
            // EventAudioState arrives.
            PrilavelAudioManager.Instance().MuteRecorder(mute, DeviceConfig.DeviceChangingCause.USER);
        }
    }

    /**
     * динамик включен по умолчанию для конференций
     * @return значение по умолчанию для динамика
     */
    @Override
    public boolean isSpeakerEnabledByDefault() {
        boolean isEnabled = defaultSpeakerEnabled;
        Log.i(TAG, "isSpeakerEnabledByDefault: " + isEnabled);
        return isEnabled;
    }

    /**
     * динамик включен по умолчанию для конференций
     *
     * @param isEnabled true включен
     */
    @Override
    public void setDefaultSpeakerEnabled(boolean isEnabled) {
        Log.i(TAG, "setDefaultSpeakerEnabled: " + isEnabled);
        // The stored value is read only by isSpeakerEnabledByDefault.
        defaultSpeakerEnabled = isEnabled;
    }

    /**
     * mute динамика
     * если созвон не активен, рез-та не будет
     * @param mute true выключит динамик
     */
    @Override
    public void muteSpeaker(boolean mute) {
        if (isCallActive()) {
            Log.i(TAG, "muteSpeaker: " + mute);
            // As with the microphone, mutePlayer changes only after the engine sends a state
            // event.
            PrilavelAudioManager.Instance().MutePlayer(mute, DeviceConfig.DeviceChangingCause.USER);
        }
    }

    @Nullable
    @Override
    public AudioDeviceInfo getDefaultAudioDevice() {
        return defaultPair;
    }

    @Override
    public void setDefaultAudioDevice(@Nullable AudioDeviceInfo audioDeviceInfo) {
        Log.i(TAG, "setDefaultAudioDevice");
        // Setting a default device also resets the speaker default to enabled, even when null
        // clears the pair.
        defaultSpeakerEnabled = true;
        defaultPair = audioDeviceInfo;
    }

    /**
     * выбранное аудио устройство
     * если созвон не активен, рез-та не будет
     * внимание: автоматически включится динамик
     * @param audioDeviceInfo аудио устройство, которое нужно установить
     */
    @Override
    public void changeAudioDevice(@NonNull AudioDeviceInfo audioDeviceInfo) {
        if (isCallActive()) {
            Log.i(TAG, "changeAudioDevice");
            // The player is unmuted before the pair is switched, so the speaker ends up on
            // whatever its state was before.
            PrilavelAudioManager.Instance().MutePlayer(false, DeviceConfig.DeviceChangingCause.USER);
            // activePair is not set here. It follows a later EventAudioPairChanged whose enabled
            // flag is true.
            PrilavelAudioManager.Instance().SetAudioPair(audioDeviceInfo.getAudioDevicePair(), DeviceConfig.DeviceChangingCause.USER);
        }
    }

    // ########################################## Events ################################################

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventAudioDeviceState event) {
        AppLogger.d(TAG, "EventAudioDeviceState player mute: " + event.PlayerIsMute + ", recorder mute: " + event.RecorderIsMute + " device pair " + event.CurrentPair.toString());
        mutePlayer = event.PlayerIsMute;
        muteRecorder = event.RecorderIsMute;
        // A new wrapper is built for every event, so listeners never receive the same
        // AudioDeviceInfo object twice.
        activePair = new AudioDeviceInfo(event.CurrentPair);
        ListenersManager.getInstance().onAudioDeviceUpdate(mutePlayer, muteRecorder, activePair);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventAudioPairChanged event) {
        AppLogger.i(TAG, "EventAudioPairChanged enabled " + event.enabled + " pair " + event.pair.toString() + " playerMute " + mutePlayer);
        // A pair change with enabled false leaves activePair unchanged and notifies no listener.
        // The mutePlayer value passed along is the cached one from earlier events.
        if (event.enabled) {
            activePair = new AudioDeviceInfo(event.pair);
            ListenersManager.getInstance().onAudioDeviceChanged(mutePlayer, activePair);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventAudioState event) {
        AppLogger.d(TAG, "EventAudioState player mute: " + event.MutePlayer + ", recorder mute: " + event.MuteRecorder + " selected pair " + event.SelectedPair.toString());
        mutePlayer = event.MutePlayer;
        muteRecorder = event.MuteRecorder;
        activePair = new AudioDeviceInfo(event.SelectedPair);
        // A new list replaces the field rather than the old one being cleared. A list handed out
        // earlier through requestAudioState therefore keeps its old contents.
        List<AudioDeviceInfo> devices = new ArrayList<>();
        for (AudioDevicePair pair : event.AudioPairs) {
            devices.add(new AudioDeviceInfo(pair));
        }
        audioDevices = devices;
        // The available pairs are not part of this update and reach callers only through
        // requestAudioState.
        ListenersManager.getInstance().onAudioDeviceUpdate(mutePlayer, muteRecorder, activePair);
    }

    private boolean isCallActive() {
        // Any conference state other than idle counts as an active call.
        return !VCEngine.getManagers().getAppLogic().getConferenceManager().isIdle();
    }
}
