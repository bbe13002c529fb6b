package com.prilavel.sdk.presentation.fragments;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Outgoing-call screen. Only the default layout gets the surface and the hangup button bound; a
 * custom layout must wire them itself.
 */
public class PlaceCallFragment extends Fragment {

    private static final String TAG = PlaceCallFragment.class.getSimpleName();
    private final int contentLayoutId;

    private ViewGroup selfViewContainer;
    private GFXSelfviewSurface gfxSurface;
    private CallViewModel viewModel;

    public PlaceCallFragment(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to the container.
        return inflater.inflate(contentLayoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this view model is shared with other fragments of the same
        // activity.
        viewModel = new ViewModelProvider(requireActivity()).get(CallViewModel.class);
        if (contentLayoutId == R.layout.fragment_place_call) {
            gfxSurface = view.findViewById(R.id.gfx_surface_view);

            view.findViewById(R.id.hangup_button).setOnClickListener(this::onHangupClick);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rotation is reported on each resume because it may have changed while the fragment
        // was paused.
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
        selfViewContainer = null;
        gfxSurface = null;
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
     * Sticky, so a subscriber registered later still gets the last state. When capturing and video
     * is disabled, the hide runs second and wins.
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
        // Only one surface is created; later calls keep the existing one.
        if (gfxSurface == null) {
            selfViewContainer = container;
            int orientation = getResources().getConfiguration().orientation;
            // The container is assumed to be laid out for portrait, so its size is swapped when
            // the screen is in landscape.
            if (selfViewContainer != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
        // Swaps width and height; for example, 300x400 becomes 400x300. This happens on every
        // configuration change, so each rotation flips it back.
        if (selfViewContainer != null) {
            ViewGroup.LayoutParams params = selfViewContainer.getLayoutParams();
            int tmp = params.width;
            params.width = params.height;
            params.height = tmp;
            selfViewContainer.setLayoutParams(params);
        }
    }

    public final void removeGFXSelfViewSurface(ViewGroup container) {
        if (gfxSurface != null) {
            container.removeView(gfxSurface);
            // Cleared so that the next add builds a fresh surface.
            gfxSurface = null;
        } else {
            Log.d(TAG, "GFXSelfViewSurface is null");
        }
    }

    public void onHangupClick(View view) {
        // Hangs up first, then closes the host activity.
        PrilaVelSDK.getConferenceManager().hangup();
        requireActivity().finish();
    }

    public final void onSwitchCamera() {
        // Does nothing unless isNeedCheckPermission() returns true.
        if (!PrilaVelSDK.getConferenceManager().isNeedCheckPermission())
            return;

        if (viewModel.getCameraAllowed()) {
            PrilaVelSDK.getVideoDeviceController().muteCamera(!PrilaVelSDK.getVideoDeviceController().isCameraMuted());
        } else {
            // This request code is shared with the microphone request; tell the results apart by
            // permission.
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.CAMERA}, 5533);
        }
    }

    public final void onSwitchMic() {
        if (!PrilaVelSDK.getConferenceManager().isNeedCheckPermission())
            return;

        if (viewModel.getAudioAllowed()) {
            PrilavelAudioManager.Instance().MuteRecorderSwitch();
        } else {
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 5533);
        }
    }
}
