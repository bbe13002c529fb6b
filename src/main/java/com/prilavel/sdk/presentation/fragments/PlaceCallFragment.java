/*
 * Shows the outgoing-call screen. It inflates either the default layout or one supplied by the
 * caller, hosts an OpenGL self-view surface, and forwards hangup, camera and mic actions to the
 * SDK. It shares the activity-scoped CallViewModel for permission checks. While started it listens
 * on the EventBus for sticky video-state events that show or hide the self-view. On resume or
 * rotation it reports the display rotation to the video device manager and then asks it for the
 * video state again.
 */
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaceCallFragment extends Fragment {
    private static final String TAG = PlaceCallFragment.class.getSimpleName();
    /**
     * Arguments key that keeps a custom layout id, so the id survives when the framework
     * re-creates the fragment through the no-argument constructor.
     */
    private static final String LAYOUT_ID_ARGS_KEY = "content_layout_id";

    @Nullable
    private ViewGroup selfViewContainer;
    @Nullable
    private GFXSelfviewSurface gfxSurface;
    private int contentLayoutId = R.layout.fragment_place_call;
    private CallViewModel viewModel;

    public PlaceCallFragment() {
    }

    /**
     * The id goes into the arguments as well as the field so that onCreate can restore it. A
     * fragment built with a custom layout and re-created later still inflates that layout instead
     * of the default.
     */
    public PlaceCallFragment(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID_ARGS_KEY, contentLayoutId);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contentLayoutId = getArguments().getInt(LAYOUT_ID_ARGS_KEY, R.layout.fragment_place_call);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(contentLayoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(CallViewModel.class);
        // Only the default layout is expected to hold the surface and the hangup button. A custom
        // layout gets neither and must attach a surface through addGFXSelfViewSurface.
        if (contentLayoutId == R.layout.fragment_place_call) {
            gfxSurface = view.findViewById(R.id.gfx_surface_view);
            view.findViewById(R.id.hangup_button).setOnClickListener(this::onHangupClick);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers the last sticky video-state event at once, so the
        // self-view matches the current state when the fragment becomes visible.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rotation is reported first, so the state sent back after RequestVideoState reflects
        // the current orientation.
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
        selfViewContainer = null;
        gfxSurface = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VideoDeviceManager.Instance().OnScreenOrientationChanged(requireActivity().getWindowManager().getDefaultDisplay().getRotation());
        // The container's width and height are swapped between the two calls, so the state request
        // comes after the layout has been updated.
        changeSelfViewLayoutParams();
        VideoDeviceManager.Instance().RequestVideoState();
    }

    private void showSelfview(boolean show) {
        if (gfxSurface != null) {
            gfxSurface.show(show);
            if (show) {
                gfxSurface.setModeFull();
                gfxSurface.resendSize();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventVideoManagerState event) {
        Log.d(TAG, "EventVideoManagerState " + event.VideoEnabled);
        // Both checks run in order. An event with capturing true and video disabled shows the
        // self-view and then hides it, leaving it hidden.
        if (event.CurrentDeviceCapturing) {
            showSelfview(true);
        }
        if (!event.VideoEnabled) {
            showSelfview(false);
        }
    }

    public final void addGFXSelfViewSurface(ViewGroup container) {
        // At most one surface exists; a second call while one is attached only logs.
        if (gfxSurface == null) {
            selfViewContainer = container;
            int orientation = getResources().getConfiguration().orientation;
            // The container's params are swapped once here when it is added in landscape; later
            // swaps happen on each configuration change.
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

    /**
     * Example: params 300 wide and 200 high become 200 wide and 300 high. Does nothing until a
     * container has been passed to addGFXSelfViewSurface.
     */
    private void changeSelfViewLayoutParams() {
        if (selfViewContainer != null) {
            ViewGroup.LayoutParams params = selfViewContainer.getLayoutParams();
            int tempWidth = params.width;
            params.width = params.height;
            params.height = tempWidth;
            selfViewContainer.setLayoutParams(params);
        }
    }

    public final void removeGFXSelfViewSurface(ViewGroup container) {
        if (gfxSurface != null) {
            container.removeView(gfxSurface);
            // Clearing the field lets a later addGFXSelfViewSurface create a fresh surface.
            gfxSurface = null;
        } else {
            Log.d(TAG, "GFXSelfViewSurface is null");
        }
    }

    public void onHangupClick(View view){
        PrilaVelSDK.getConferenceManager().hangup();
        requireActivity().finish();
    }

    public final void onSwitchCamera(){
        // When the SDK reports that permissions need no checking, this returns without doing
        // anything.
        if (!PrilaVelSDK.getConferenceManager().isNeedCheckPermission())
            return;
        // With camera permission this toggles the camera mute. Without it, it requests the camera,
        // and the result comes back under the request code handled by
        // CallViewModel.onRequestPermissionsResult.
        if (viewModel.getCameraAllowed())
            PrilaVelSDK.getVideoDeviceController().muteCamera(!PrilaVelSDK.getVideoDeviceController().isCameraMuted());
        else ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.CAMERA}, CallViewModel.REPEATED_AUDIO_REQUEST);
    }

    public final void onSwitchMic(){
        if (!PrilaVelSDK.getConferenceManager().isNeedCheckPermission())
            return;
        // Same pattern as onSwitchCamera: toggles the recorder mute when recording is allowed,
        // otherwise requests the permission.
        if (viewModel.getAudioAllowed())
            PrilavelAudioManager.Instance().MuteRecorderSwitch();
        else ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, CallViewModel.REPEATED_AUDIO_REQUEST);
    }
}
