package com.prilavel.sdk.presentation.fragments;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.prilavel.sdk.R;
import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.presentation.viewmodels.CallViewModel;
import com.vc.events.EventVideoManagerState;
import com.vc.gui.views.opengl.GFXSelfviewSurface;
import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.hwlib.video.VideoDeviceManager;
import com.vc.model.VCEngine;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Incoming-call screen. Views are bound only when the default layout is used. A custom layout must
 * call onAcceptClick and onDeclineClick itself.
 */
public class IncomingCallFragment extends Fragment {

    private static final String TAG = IncomingCallFragment.class.getSimpleName();

    private final int contentLayoutId;

    private CallViewModel viewModel;
    private TextView tvCallStatus;

    private ViewGroup selfviewContainer;
    private GFXSelfviewSurface gfxSurface;

    public IncomingCallFragment(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        return inflater.inflate(contentLayoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so other fragments of the same activity share this view model.
        viewModel = new ViewModelProvider(requireActivity()).get(CallViewModel.class);
        if (contentLayoutId == R.layout.fragment_incoming_call) {
            gfxSurface = view.findViewById(R.id.gfx_surface_view);

            TextView tvCallerName = view.findViewById(R.id.caller_name);
            tvCallStatus = view.findViewById(R.id.call_status);

            ImageView btnAccept = view.findViewById(R.id.btn_accept);
            ImageView btnDecline = view.findViewById(R.id.btn_decline);

            String callerName = VCEngine.getManagers().getAppLogic().getConferenceManager().getInterlocutorName();
            // An empty name keeps whatever text the layout already shows.
            if (!callerName.isEmpty()) {
                tvCallerName.setText(callerName);
            }
            btnAccept.setOnClickListener(btn -> {
                // The status text changes before the call is accepted, so the user gets feedback
                // right away.
                tvCallStatus.setText(getString(com.prilavel.media.R.string.msg_connecting));
                onAcceptClick();
            });
            btnDecline.setOnClickListener(btn -> {
                onDeclineClick();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The display rotation is reported on each resume because it may have changed while the
        // fragment was paused.
        VideoDeviceManager.Instance().OnScreenOrientationChanged(requireActivity().getWindowManager().getDefaultDisplay().getRotation());
        VideoDeviceManager.Instance().RequestVideoState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed views. showSelfview does nothing until a surface
        // exists again.
        viewModel = null;
        gfxSurface = null;
        selfviewContainer = null;
        tvCallStatus = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VideoDeviceManager.Instance().OnScreenOrientationChanged(requireActivity().getWindowManager().getDefaultDisplay().getRotation());
        changeSelfViewLayoutParams();
        VideoDeviceManager.Instance().RequestVideoState();
    }

    private void showSelfview(boolean visible) {
        if (gfxSurface != null) {
            gfxSurface.show(visible);
            if (visible) {
                gfxSurface.setModeFull();
                gfxSurface.resendSize();
            }
        }

    }

    /**
     * Sticky, so a subscriber registered later still receives the last posted state. Both checks
     * can run; when capturing and video is disabled, the hide runs second and wins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventVideoManagerState event) {
        Log.d(TAG, "EventVideoManagerState " + event.VideoEnabled);
        if (event.CurrentDeviceCapturing) {
            showSelfview(true);
        }

        if (!event.VideoEnabled) {
            showSelfview(false);
        }
    }

    public final void addGFXSelfViewSurface(ViewGroup container) {
        // Only one surface is created. Calling this again keeps the existing one.
        if (gfxSurface == null) {
            selfviewContainer = container;
            int orientation = getResources().getConfiguration().orientation;
            // The container is assumed to be sized for portrait, so its dimensions are swapped in
            // landscape.
            if (selfviewContainer != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                changeSelfViewLayoutParams();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gfxSurface = new GFXSelfviewSurface(requireContext());
            container.addView(gfxSurface, params);
        } else {
            Log.d(TAG, "GFXSelfViewSurface is already exist");
        }
    }

    private void changeSelfViewLayoutParams() {
        // Swaps width and height; for example, 300x400 becomes 400x300. It runs on every
        // configuration change, so each rotation flips the size back.
        if (selfviewContainer != null) {
            ViewGroup.LayoutParams params = selfviewContainer.getLayoutParams();
            int tmp = params.width;
            params.width = params.height;
            params.height = tmp;
            selfviewContainer.setLayoutParams(params);
        }
    }

    public final void removeGFXSelfViewSurface(ViewGroup container) {
        if (gfxSurface != null) {
            container.removeView(gfxSurface);
            // Cleared so that the next addGFXSelfViewSurface builds a new surface.
            gfxSurface = null;
        } else {
            Log.d(TAG, "GFXSelfViewSurface is null");
        }
    }

    public void onAcceptClick() {
        PrilaVelSDK.getConferenceManager().acceptCall(true);
    }

    public void onDeclineClick() {
        PrilaVelSDK.getConferenceManager().acceptCall(false);
    }

    public final void onSwitchCamera() {
        // Does nothing unless isNeedCheckPermission() returns true.
        if (!PrilaVelSDK.getConferenceManager().isNeedCheckPermission())
            return;

        if (viewModel.getCameraAllowed()) {
            PrilaVelSDK.getVideoDeviceController().muteCamera(!PrilaVelSDK.getVideoDeviceController().isCameraMuted());
        } else {
            // The camera and microphone requests use the same request code, so a result must be
            // told apart by its permission.
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.CAMERA}, 5533);
        }
    }

    public final void onSwitchMic() {
        if (!PrilaVelSDK.getConferenceManager().isNeedCheckPermission())
            return;

        // Toggles the microphone mute when audio is allowed; otherwise asks for the permission.
        if (viewModel.getAudioAllowed()) {
            PrilavelAudioManager.Instance().MuteRecorderSwitch();
        } else {
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 5533);
        }
    }
}
