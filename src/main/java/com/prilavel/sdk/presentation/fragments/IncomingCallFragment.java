/*
 * Shows an incoming call by inflating either the default layout or one supplied by the caller, and
 * wires the caller name, status text and accept/decline buttons only when the default layout is
 * used. While started, it listens on the event bus for sticky video-state events that show or hide
 * the self-view surface. On resume and on configuration change it passes the display rotation to
 * the video device manager and asks it for the current video state. Custom layouts can embed or
 * remove the self-view through public helpers, and the camera and mic toggles request a permission
 * when it has not been granted.
 */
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This class is a panel to show the incoming call's info.
 */
public class IncomingCallFragment extends Fragment {

    private static final String TAG = IncomingCallFragment.class.getSimpleName();
    /**
     * The layout id is stored under this key in the arguments because the framework recreates
     * fragments through the no-argument constructor, which would lose a value held only in the
     * field.
     */
    private static final String LAYOUT_ID_ARGS_KEY = "content_layout_id";

    private GFXSelfviewSurface gfxSurface;
    private TextView tvCallStatus;

    /**
     * The no-argument constructor keeps this default, and onCreate overwrites it from the
     * arguments when they are present.
     */
    private int contentLayoutId = R.layout.fragment_incoming_call;
    private CallViewModel viewModel;
    private ViewGroup selfviewContainer;

    /**
     * This constructor to inflate a fragment view from default app layout
     */
    public IncomingCallFragment() {}

    /**
     * Constructs an IncomingCallFragment with a custom layout.
     *
     * @param contentLayoutId The resource ID of the layout to use for this fragment.
     */
    public IncomingCallFragment(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID_ARGS_KEY, contentLayoutId);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The fallback applies when arguments exist but lack this key, for example a bundle
            // supplied by other code.
            contentLayoutId = getArguments().getInt(LAYOUT_ID_ARGS_KEY, R.layout.fragment_incoming_call);
        }
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(contentLayoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(requireActivity()).get(CallViewModel.class);
        // Views are looked up by the stock layout's ids, so a custom layout gets no caller name
        // and no button wiring and must set these up itself.
        if(contentLayoutId == R.layout.fragment_incoming_call) {
            initViews(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when an already registered subscriber registers again; because the
        // subscription is sticky, the last video-state event is delivered right after registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events posted between stop and the next start are not received, but the sticky replay in
        // onStart restores the latest state.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pass the current display rotation so the selfview is shown with the correct orientation
        VideoDeviceManager.Instance().OnScreenOrientationChanged(this.requireActivity().getWindowManager().getDefaultDisplay().getRotation());

        // Request the current video state when the fragment resumes
        VideoDeviceManager.Instance().RequestVideoState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing gfxSurface makes showSelfview do nothing and lets a later addGFXSelfViewSurface
        // create a new surface.
        viewModel = null;
        gfxSurface = null;
        selfviewContainer = null;
        tvCallStatus = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        VideoDeviceManager.Instance().OnScreenOrientationChanged(this.requireActivity().getWindowManager().getDefaultDisplay().getRotation());

        // The container's width and height are swapped on this callback; for example, a 200x300
        // container becomes 300x200.
        changeSelfViewLayoutParams();
        VideoDeviceManager.Instance().RequestVideoState();
    }

    private void initViews(View rootView) {
        gfxSurface = rootView.findViewById(R.id.gfx_surface_view);
        TextView tvCallerName = rootView.findViewById(R.id.caller_name);
        tvCallStatus = rootView.findViewById(R.id.call_status);
        ImageView btnAccept = rootView.findViewById(R.id.btn_accept);
        ImageView btnDecline = rootView.findViewById(R.id.btn_decline);

        // Display the caller's name in the UI
        String interlocutorName = VCEngine.getManagers().getAppLogic().getConferenceManager().getInterlocutorName();
        // With an empty name, the text view keeps whatever its layout defines.
        if(!interlocutorName.isEmpty()) {
            tvCallerName.setText(interlocutorName);
        }

        // Set click listener for the accept button
        btnAccept.setOnClickListener(btn -> {
            // The status is set before accepting, so "connecting" appears at once while the
            // conference manager handles the call.
            tvCallStatus.setText(getString(com.prilavel.media.R.string.msg_connecting));
            onAcceptClick();
        });
        // Set click listener for the decline button
        btnDecline.setOnClickListener(btn -> {
            onDeclineClick();
        });
    }

    private void showSelfview(boolean show) {
        if (gfxSurface != null) {
            gfxSurface.show(show);
            // Hiding only changes visibility; showing also switches the surface to full mode and
            // resends its size.
            if (show) {
                gfxSurface.setModeFull();
                gfxSurface.resendSize();
            }
        }
    }

    // Handling video events
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventVideoManagerState event) {
        Log.d(TAG, "EventVideoManagerState " + event.VideoEnabled);
        // Both checks run independently: an event that reports capturing while video is disabled
        // first shows and then hides the surface, so the hidden state wins.
        if(event.CurrentDeviceCapturing)
            showSelfview(true);
        if (!event.VideoEnabled)
            showSelfview(false);
    }

    /**
     * This method is an example of how to embed a Selfview in a fragment.
     */
    public final void addGFXSelfViewSurface(ViewGroup container) {
        // Only one surface exists per fragment at a time; a second call logs a message and leaves
        // the container untouched.
        if(gfxSurface == null) {
            this.selfviewContainer = container;
            int orientation = getResources().getConfiguration().orientation;
            // In landscape mode, swap the width and height of the container to position the selfview correctly
            if (selfviewContainer != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                changeSelfViewLayoutParams();
            }
            // The surface fills the whole container, so the container's own size decides the
            // self-view size.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gfxSurface = new GFXSelfviewSurface(this.requireContext());

            container.addView(gfxSurface, params);
        } else {
            Log.d(TAG, "GFXSelfViewSurface is already exist");
        }
    }

    // To position the selfview correctly, swap the horizontal and vertical dimensions
    private void changeSelfViewLayoutParams() {
        if (selfviewContainer != null) {
            ViewGroup.LayoutParams selfviewLayout = selfviewContainer.getLayoutParams();
            // A plain swap that also exchanges the special MATCH_PARENT and WRAP_CONTENT values
            // when those are set.
            int buffer = selfviewLayout.width;
            selfviewLayout.width = selfviewLayout.height;
            selfviewLayout.height = buffer;
            selfviewContainer.setLayoutParams(selfviewLayout);
        }
    }

    /**
     * This method is used to safely discard the GFXSelfviewSurface.
     */
    public final void removeGFXSelfViewSurface(ViewGroup container) {
        if(gfxSurface != null) {
            container.removeView(gfxSurface);
            // Clearing the field lets addGFXSelfViewSurface create a new surface later.
            gfxSurface = null;
        } else {
            Log.d(TAG, "GFXSelfViewSurface is null");
        }
    }

    public void onAcceptClick() {
        // Accept and decline both go through acceptCall, with true meaning accept and false
        // meaning decline.
        PrilaVelSDK.getConferenceManager().acceptCall(true);
    }

    public void onDeclineClick() {
        PrilaVelSDK.getConferenceManager().acceptCall(false);
    }

    /**
     * Switch camera on click.
     */
    public final void onSwitchCamera() {
        // When the conference manager reports that no permission check is needed, the method
        // returns without doing anything.
        if (!PrilaVelSDK.getConferenceManager().isNeedCheckPermission()) return;

        // When the camera is allowed, its mute state flips from the current value; otherwise
        // CAMERA is requested with the view model's shared request code, and the result goes to
        // the hosting activity's onRequestPermissionsResult.
        if (viewModel.getCameraAllowed()) {
            PrilaVelSDK.getVideoDeviceController().muteCamera(!PrilaVelSDK.getVideoDeviceController().isCameraMuted());
        } else {
            ActivityCompat.requestPermissions(requireActivity(), new String []{Manifest.permission.CAMERA}, CallViewModel.REPEATED_AUDIO_REQUEST);
        }
    }

    /**
     * Switch mic on click.
     */
    public final void onSwitchMic() {
        if (!PrilaVelSDK.getConferenceManager().isNeedCheckPermission()) return;

        if (viewModel.getAudioAllowed()) {
            // The mic is toggled through the audio manager directly rather than through the audio
            // device controller.
            PrilavelAudioManager.Instance().MuteRecorderSwitch();
        } else {
            ActivityCompat.requestPermissions(requireActivity(), new String[] { Manifest.permission.RECORD_AUDIO }, CallViewModel.REPEATED_AUDIO_REQUEST);
        }
    }
}
