/* Stand-in for the maker's closed engine (com.vc.*): the app's GUI hooks the engine calls. */
package com.vc.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.vc.data.SocialSettings;
import com.vc.data.enums.AudioOutDeviceType;
import com.vc.data.enums.CallFragmentType;
import com.vc.data.enums.CallTypes;
import com.vc.data.enums.ImageResource;
import com.vc.data.enums.JniConferenceCreatedResult;
import com.vc.data.enums.LeruaStatus;
import com.vc.gui.logic.OverlayConferenceViewManager;

public interface AppGuiCompatibilityHelper {

    ContactResources getContactResources();

    StatusBarResources getStatusBarResources();

    void showCallRejected(Context context, String peerId, String displayName, int rejectCause, boolean showErrorDialog);

    Drawable getLeruaStatusDrawable(LeruaStatus leruaStatus);

    int getAudioOutDeviceIcon(AudioOutDeviceType audioOutDeviceType);

    int getCallIcon(CallTypes callType);

    void showConferenceCreatedResult(JniConferenceCreatedResult.Values value);

    int getImageResource(ImageResource imageResource);

    int getImageResourceForSocialNetwork(SocialSettings.SocialNetwork.SocialNetworkType snType);

    Fragment getCallFragment(CallFragmentType callFragmentType);

    Bitmap getLauncherIcon();

    Bitmap getRoundBitmap(Bitmap original);

    float convertDpToPx(float dp);

    OverlayConferenceViewManager getOverlayViewManager();
}
