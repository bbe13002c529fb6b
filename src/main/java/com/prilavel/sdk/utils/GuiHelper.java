/*
 * Supplies the engine's GUI helper interface with app-specific behaviour. It maps engine enums to
 * drawables, strings and call-screen fragments, shows toasts for rejected calls and conference
 * results, and converts dp to pixels. Rejected calls also post an EventCallRejected on the default
 * EventBus. Configuration, resources and fragments come from the static PrilaVelSDK and VCEngine
 * singletons, so the app context must be set before resource-based methods run. The overlay
 * manager it hands out is the shared singleton from OverlayConferenceViewManager.
 */
package com.prilavel.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;

import com.prilavel.media.R;
import com.prilavel.sdk.PrilaVelSDK;
import com.vc.data.SocialSettings;
import com.vc.data.enums.AudioOutDeviceType;
import com.vc.data.enums.CallFragmentType;
import com.vc.data.enums.CallTypes;
import com.vc.data.enums.ImageResource;
import com.vc.data.enums.JniConferenceCreatedResult;
import com.vc.data.enums.LeruaStatus;
import com.vc.data.enums.RejectCause;
import com.vc.events.EventCallRejected;
import com.vc.gui.dialogs.AlertGenerator;
import com.vc.interfaces.AppGuiCompatibilityHelper;
import com.vc.interfaces.ContactResources;
import com.vc.interfaces.StatusBarResources;
import com.vc.model.RunConfig;
import com.vc.model.VCEngine;
import com.vc.utils.log.AppLogger;

import org.greenrobot.eventbus.EventBus;

public class GuiHelper implements AppGuiCompatibilityHelper {
    private static final String TAG = GuiHelper.class.getSimpleName();

    @Override
    public ContactResources getContactResources() {
        return null;
    }

    @Override
    public StatusBarResources getStatusBarResources() {
        return null;
    }

    @Override
    public void showCallRejected(Context context, String peerId, String displayName, int rejectCause, boolean showErrorDialog) {
        if (getConfig().isShowConferenceStates)
            AppLogger.e(TAG, "showRejectForm. Reject cause=" + rejectCause);
        if (showErrorDialog) {
            AppLogger.i(TAG, "rejectCause = " + rejectCause);
            AlertGenerator.showToast(getMessageId(RejectCause.fromInt(rejectCause)));
            EventBus.getDefault().post(new EventCallRejected(rejectCause == RejectCause.REJECTED_BY_TIMEOUT.ToInt()));
        }
    }

    /**
     * Falls back to RunConfig.MOCK_INSTANCE while the engine has no app context. Otherwise it
     * reads the config of the SDK's app object.
     */
    public static RunConfig getConfig() {
        RunConfig config;

        if (VCEngine.appInfo().getAppCtx() == null)
            config = RunConfig.MOCK_INSTANCE;
        else
            config = PrilaVelSDK.getInstance().app.getConfig();

        return config;
    }

    @Override
    public Drawable getLeruaStatusDrawable(LeruaStatus leruaStatus) {
        return null;
    }

    @Override
    public int getAudioOutDeviceIcon(AudioOutDeviceType audioOutDeviceType) {
        int icon = R.drawable.ic_sound_on;

        switch (audioOutDeviceType) {
            case WIRED_HEADSET:
            case WIRED_HEADPHONES:
            case TYPE_USB_HEADSET:
            case TYPE_USB_DEVICE:
                icon = R.drawable.ic_headset_mic;
                break;

            case BLUETOOTH_HEADSET:
            case BLUETOOTH_HEADPHONES:
                icon = R.drawable.ic_bluetooth_audio;
                break;
            case QUIET_SPEAKER:
                icon = R.drawable.ic_phone_in_talk;
                break;
            default:
                break;
        }
        return icon;
    }

    @Override
    public int getCallIcon(CallTypes callType) {
        return -1;
    }

    /**
     * Any cause not named in the switch keeps msg_call_reject_cause_5. Busy and invalid-conference
     * causes use their own strings rather than the numbered ones.
     */
    public final int getMessageId(RejectCause cause) {
        int messageId = R.string.msg_call_reject_cause_5;
        switch (cause) {
            case REJECTED_BY_PARTICIPANT:
                messageId = R.string.msg_call_reject_cause_0;
                break;
            case REJECTED_BY_TIMEOUT:
                messageId = R.string.msg_call_reject_cause_1;
                break;
            case REJECTED_BY_ACCESS_DENIED:
                messageId = R.string.msg_call_reject_cause_2;
                break;
            case PARTICIPANT_NOT_AVAILABLE_NOW:
                messageId = R.string.msg_call_reject_cause_3;
                break;
            case REACH_MONEY_LIMIT:
                messageId = R.string.msg_call_reject_cause_4;
                break;
            case PARTICIPANT_IS_BUSY:
                messageId = R.string.msg_peer_is_busy;
                break;
            case CONFERENCE_IS_BUSY:
                messageId = R.string.error_5;
                break;
            case INVALID_CONFERENCE:
                messageId = R.string.conf_create_invalid_conf_id;
                break;
        }
        return messageId;
    }

    @Override
    public void showConferenceCreatedResult(JniConferenceCreatedResult.Values value) {
        // A description id of 0 means there is no text, so no toast is shown.
        int resId = value.getDescriptionResId();
        if (resId != 0)
            AlertGenerator.showToast(resId);
    }

    @Override
    public int getImageResource(ImageResource imageResource) {
        return -1;
    }

    @Override
    public int getImageResourceForSocialNetwork(SocialSettings.SocialNetwork.SocialNetworkType snType) {
        return -1;
    }

    @Override
    public Fragment getCallFragment(CallFragmentType callFragmentType) {
        Fragment callFragment = null;
        switch (callFragmentType) {
            case PLACE_CALL:
                callFragment = PrilaVelSDK.getCallScreenController().getPlaceCallFragment();
                break;
            case RECEIVE_CALL:
                callFragment = PrilaVelSDK.getCallScreenController().getReceiveCallFragment();
                break;
            case CONFERENCE_GL_VIEW:
                callFragment = PrilaVelSDK.getCallScreenController().getConferenceFragment();
                break;
        }
        return callFragment;
    }

    @Override
    public Bitmap getLauncherIcon() {
        return null;
    }

    @Override
    public Bitmap getRoundBitmap(Bitmap original) {
        return null;
    }

    @Override
    public float convertDpToPx(float dp) {
        Resources r = VCEngine.appInfo().getAppCtx().getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    @Override
    public OverlayConferenceViewManager getOverlayViewManager() {
        // Returns the shared singleton, which getInstance in this package creates as this subclass
        // when no instance exists yet.
        return (OverlayConferenceViewManager) OverlayConferenceViewManager.getInstance();
    }

    public Drawable getDrawable(@DrawableRes int drawableId, @ColorInt int color) {
        // The colour is applied with SRC_IN, so the drawable keeps its shape and alpha but takes
        // the given colour. A drawable that cannot be loaded is returned as null without a filter.
        Drawable icon = AppCompatResources.getDrawable(VCEngine.appInfo().getAppCtx(), drawableId);
        if (icon != null) {
            icon.setColorFilter(BlendModeColorFilterCompat
                    .createBlendModeColorFilterCompat(
                            color,
                            BlendModeCompat.SRC_IN));
        }
        return icon;
    }
}
