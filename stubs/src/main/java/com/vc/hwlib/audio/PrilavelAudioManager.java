/* Stand-in for the maker's closed engine (com.vc.*): audio devices (pairs, current and default pair) and player/recorder mute. */
package com.vc.hwlib.audio;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vc.data.enums.AudioOutDeviceType;
import com.vc.events.EventAudioDeviceListChanged;
import com.vc.events.EventAudioDeviceState;
import com.vc.events.EventAudioPairChanged;
import com.vc.events.EventAudioState;
import com.vc.intent.EventAudioDeviceChanged;
import com.vc.jnilib.data.DeviceConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrilavelAudioManager {
    private static final String TAG = "PrilavelAudioManager";
    private static final PrilavelAudioManager INSTANCE = new PrilavelAudioManager();

    /** Output kinds in the order pairs are listed: plugged-in devices first, the earpiece last. */
    private static final AudioOutDeviceType[] OUTPUT_ORDER = {
            AudioOutDeviceType.BLUETOOTH_HEADSET, AudioOutDeviceType.BLUETOOTH_HEADPHONES,
            AudioOutDeviceType.WIRED_HEADSET, AudioOutDeviceType.WIRED_HEADPHONES,
            AudioOutDeviceType.TYPE_USB_HEADSET, AudioOutDeviceType.TYPE_USB_DEVICE,
            AudioOutDeviceType.SPEAKER, AudioOutDeviceType.QUIET_SPEAKER};

    private final List<AudioDevicePair> pairs = new ArrayList<>();
    private AudioDevicePair currentPair;
    private AudioDevicePair defaultPair;
    private boolean mutePlayer;
    private boolean muteRecorder;
    private boolean recordPermissionGranted = true;
    private AudioManager systemAudio;

    private PrilavelAudioManager() {
    }

    public static PrilavelAudioManager Instance() {
        return INSTANCE;
    }

    // ---------------- devices ----------------

    /**
     * Reads the system's audio devices into pairs and follows them as they are plugged in and out
     * (each change is posted as the intent EventAudioDeviceChanged). Called by the engine when an
     * app registers.
     */
    public void Init(Context context) {
        AudioManager audio = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        synchronized (this) {
            if (systemAudio == audio) return;
            systemAudio = audio;
        }
        if (systemAudio == null) return;
        systemAudio.registerAudioDeviceCallback(new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] added) {
                onSystemDevicesChanged(added);
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
                onSystemDevicesChanged(removed);
            }
        }, new Handler(Looper.getMainLooper()));
        SetAudioDevicePairs(readSystemPairs());
    }

    /**
     * Replaces the device pairs. The current pair stays if still listed, otherwise it becomes the
     * default pair (if listed) or the first one. Posts the new list and state.
     */
    public void SetAudioDevicePairs(List<AudioDevicePair> newPairs) {
        boolean currentChanged;
        synchronized (this) {
            pairs.clear();
            pairs.addAll(newPairs);
            AudioDevicePair old = currentPair;
            if (currentPair == null || !pairs.contains(currentPair)) {
                currentPair = defaultPair != null && pairs.contains(defaultPair) ? defaultPair
                        : pairs.isEmpty() ? null : pairs.get(0);
            }
            currentChanged = currentPair != null && !currentPair.equals(old);
        }
        List<AudioDevicePair> list = GetAudioDevicePairs();
        EventBus.getDefault().postSticky(new EventAudioDeviceListChanged(list));
        de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventAudioDeviceListChanged(list));
        if (currentChanged) postPairChanged();
        postAudioState();
        postDeviceState();
    }

    public synchronized List<AudioDevicePair> GetAudioDevicePairs() {
        return new ArrayList<>(pairs);
    }

    /** The pair in use; null only while there are no devices. */
    public synchronized AudioDevicePair GetCurrentAudioPair() {
        return currentPair;
    }

    /** The pair set by SetDefaultPair, else the first listed pair; null while neither exists. */
    public synchronized AudioDevicePair GetDefaultAudioPair() {
        if (defaultPair != null) return defaultPair;
        return pairs.isEmpty() ? null : pairs.get(0);
    }

    /** Remembers the pair to use when a call starts; the current pair is not changed. */
    public synchronized void SetDefaultPair(AudioDevicePair pair) {
        defaultPair = pair;
    }

    /** Switches to the pair if it is one of the listed pairs; posts the change and the state. */
    public void SetAudioPair(AudioDevicePair pair, DeviceConfig.DeviceChangingCause cause) {
        synchronized (this) {
            if (pair == null || !pairs.contains(pair)) {
                Log.w(TAG, "SetAudioPair: not a listed pair: " + pair + " (" + cause + ")");
                return;
            }
            currentPair = pairs.get(pairs.indexOf(pair));
        }
        Log.i(TAG, "SetAudioPair " + pair + " (" + cause + ")");
        postPairChanged();
        postDeviceState();
    }

    /** Whether a headset (wired, USB or bluetooth) is among the devices. */
    public synchronized boolean HasHeadset() {
        for (AudioDevicePair p : pairs) {
            AudioOutDeviceType t = p.GetOutputDevice().m_typeOut;
            if (t != AudioOutDeviceType.SPEAKER && t != AudioOutDeviceType.QUIET_SPEAKER) return true;
        }
        return false;
    }

    // ---------------- mute ----------------

    public void MuteRecorder(boolean mute, DeviceConfig.DeviceChangingCause cause) {
        synchronized (this) {
            muteRecorder = mute;
        }
        Log.i(TAG, "MuteRecorder " + mute + " (" + cause + ")");
        postDeviceState();
    }

    public void MutePlayer(boolean mute, DeviceConfig.DeviceChangingCause cause) {
        synchronized (this) {
            mutePlayer = mute;
        }
        Log.i(TAG, "MutePlayer " + mute + " (" + cause + ")");
        postDeviceState();
    }

    /** Toggles the recorder, as the user's button does. */
    public void MuteRecorderSwitch() {
        MuteRecorder(!IsRecorderMuted(), DeviceConfig.DeviceChangingCause.USER);
    }

    /** Toggles the player, as the user's button does. */
    public void MutePlayerSwitch() {
        MutePlayer(!IsPlayerMuted(), DeviceConfig.DeviceChangingCause.USER);
    }

    public synchronized boolean IsRecorderMuted() {
        return muteRecorder;
    }

    public synchronized boolean IsPlayerMuted() {
        return mutePlayer;
    }

    public synchronized void RecordPermissionGranted(boolean granted) {
        recordPermissionGranted = granted;
    }

    public synchronized boolean IsRecordPermissionGranted() {
        return recordPermissionGranted;
    }

    // ---------------- state requests ----------------

    /** Posts the full state (EventAudioState). */
    public void RequestAudioState() {
        postAudioState();
    }

    /** Posts the mute state and current pair (EventAudioDeviceState, on both buses). */
    public void BroadcastMuteState() {
        postDeviceState();
    }

    // ---------------- posting ----------------
    // Events carrying a pair are posted only while there is a current pair: subscribers read it.

    private void postDeviceState() {
        boolean player, recorder;
        AudioDevicePair pair;
        synchronized (this) {
            player = mutePlayer;
            recorder = muteRecorder;
            pair = currentPair;
        }
        if (pair == null) return;
        EventBus.getDefault().postSticky(new EventAudioDeviceState(player, recorder, pair));
        de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventAudioDeviceState(player, recorder, pair));
    }

    private void postAudioState() {
        boolean player, recorder;
        AudioDevicePair pair;
        List<AudioDevicePair> list;
        synchronized (this) {
            player = mutePlayer;
            recorder = muteRecorder;
            pair = currentPair;
            list = new ArrayList<>(pairs);
        }
        if (pair == null) return;
        EventBus.getDefault().postSticky(new EventAudioState(player, recorder, pair, list));
    }

    /** enabled: the player is on. */
    private void postPairChanged() {
        boolean enabled;
        AudioDevicePair pair;
        synchronized (this) {
            enabled = !mutePlayer;
            pair = currentPair;
        }
        if (pair == null) return;
        EventBus.getDefault().postSticky(new EventAudioPairChanged(pair, enabled));
        de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventAudioPairChanged(pair, enabled));
    }

    // ---------------- system devices ----------------

    private void onSystemDevicesChanged(AudioDeviceInfo[] changed) {
        SetAudioDevicePairs(readSystemPairs());
        for (AudioDeviceInfo info : changed) {
            AudioDeviceDescriptor d = describe(info, info.isSink());
            if (d != null) de.greenrobot.event.EventBus.getDefault().post(new EventAudioDeviceChanged(d));
        }
    }

    /** Each output with the microphone of the same device, else the built-in one. */
    private List<AudioDevicePair> readSystemPairs() {
        List<AudioDeviceDescriptor> outputs = new ArrayList<>();
        List<AudioDeviceDescriptor> inputs = new ArrayList<>();
        if (systemAudio != null) {
            // the direction is the list's: the system lists outputs and inputs apart
            for (AudioDeviceInfo info : systemAudio.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                AudioDeviceDescriptor d = describe(info, true);
                if (d != null && !outputs.contains(d)) outputs.add(d);
            }
            for (AudioDeviceInfo info : systemAudio.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
                AudioDeviceDescriptor d = describe(info, false);
                if (d != null && !inputs.contains(d)) inputs.add(d);
            }
        }
        List<AudioDeviceDescriptor> sorted = new ArrayList<>(outputs);
        Collections.sort(sorted, (a, b) -> rank(a.m_typeOut) - rank(b.m_typeOut));
        List<AudioDevicePair> result = new ArrayList<>();
        for (AudioDeviceDescriptor out : sorted) {
            AudioDeviceDescriptor mic = null;
            for (AudioDeviceDescriptor in : inputs) {
                if (in.m_typeOut == out.m_typeOut) mic = in;
            }
            if (mic == null) {
                for (AudioDeviceDescriptor in : inputs) {
                    if (in.m_typeOut == null) mic = in;
                }
            }
            if (mic == null && !inputs.isEmpty()) mic = inputs.get(0);
            result.add(new AudioDevicePair(out, mic));
        }
        return result;
    }

    private static int rank(AudioOutDeviceType type) {
        for (int i = 0; i < OUTPUT_ORDER.length; i++) {
            if (OUTPUT_ORDER[i] == type) return i;
        }
        return OUTPUT_ORDER.length;
    }

    /** A descriptor for the kinds of device a call uses, as an output or an input; null for the others. */
    private static AudioDeviceDescriptor describe(AudioDeviceInfo info, boolean output) {
        AudioOutDeviceType type;
        String label;
        switch (info.getType()) {
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                type = AudioOutDeviceType.SPEAKER;
                label = "Speaker";
                break;
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                type = AudioOutDeviceType.QUIET_SPEAKER;
                label = "Earpiece";
                break;
            case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                type = null;
                label = "Built-in microphone";
                break;
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                type = AudioOutDeviceType.WIRED_HEADSET;
                label = "Wired headset";
                break;
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                type = AudioOutDeviceType.WIRED_HEADPHONES;
                label = "Wired headphones";
                break;
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                type = AudioOutDeviceType.TYPE_USB_HEADSET;
                label = "USB headset";
                break;
            case AudioDeviceInfo.TYPE_USB_DEVICE:
                type = AudioOutDeviceType.TYPE_USB_DEVICE;
                label = "USB device";
                break;
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                type = AudioOutDeviceType.BLUETOOTH_HEADSET;
                label = "Bluetooth headset";
                break;
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                type = AudioOutDeviceType.BLUETOOTH_HEADPHONES;
                label = "Bluetooth headphones";
                break;
            default:
                return null;
        }
        if (!output && type == AudioOutDeviceType.WIRED_HEADPHONES) return null;
        if (output && type == null) return null;
        if (type != null && type != AudioOutDeviceType.SPEAKER && type != AudioOutDeviceType.QUIET_SPEAKER) {
            CharSequence product = info.getProductName();
            if (product != null && product.length() > 0) label += " (" + product + ")";
        }
        if (!output && type != null) label += " microphone";
        return new AudioDeviceDescriptor(label, output, type);
    }
}
