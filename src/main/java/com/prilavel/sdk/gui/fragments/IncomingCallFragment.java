/*
 * Shows an incoming-call screen with the caller's name, accept and decline buttons and a local
 * camera preview surface, and keeps that preview in step with render and camera readiness. The
 * layout ID travels in the arguments, so onCreateView reads it back and onViewCreated wires
 * buttons only for the default layout. While resumed, the fragment is registered with EventBus and
 * GFXStateController: onResume registers it and onPause undoes that. Render callbacks show or hide
 * the surface, device-state events go to the empty hooks onSwitchCameraApplied and
 * onSwitchMicApplied, and accept and decline go to PrilaVelSDK.acceptCall.
 */
package com.prilavel.sdk.gui.fragments;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.prilavel.sdk.R;
import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.gui.activities.CallCast;
import com.vc.gui.views.opengl.GFXSelfviewSurface;
import com.vc.gui.views.opengl.GFXStateController;
import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.hwlib.video.VideoDeviceManager;
import com.vc.intent.EventAudioDeviceState;
import com.vc.intent.EventVideoManagerState;
import com.vc.model.VCEngine;
import com.vc.utils.log.AppLogger;
import com.vc.utils.log.TraceHelper;

import de.greenrobot.event.EventBus;

public class IncomingCallFragment extends Fragment
		implements GFXStateController.GFXStateCallback {

	private static final String TAG = IncomingCallFragment.class.getSimpleName();
	/**
	 * Arguments key that keeps the layout ID when the system recreates the fragment.
	 */
	private static final String LAYOUT_ID_ARGS_KEY = "content_layout_id";

	/**
	 * Preview surface, taken from the default layout or made by addGFXSelfViewSurface; every show
	 * or hide step is skipped while it is null.
	 */
	private GFXSelfviewSurface gfxSurface;
	/**
	 * Set only by addGFXSelfViewSurface; while it is null, switchSelfViewSize does nothing, so
	 * with the default layout no resize happens on rotation.
	 */
	private ViewGroup selfviewContainer;
	/**
	 * Assigned only with the default layout; the accept handler writes the connecting message to
	 * it.
	 */
	private TextView tvCallStatus;

	private int contentLayoutId;

	/**
	 * Used by the system when it recreates the fragment; the layout ID then comes back with the
	 * arguments.
	 */
	public IncomingCallFragment() {
		this(R.layout.fragment_incoming_call);
	}

	/**
	 * The ID goes into the arguments as well as the field; on recreation the system uses the
	 * no-arg constructor, and the restored arguments then replace its default, so a custom layout
	 * ID survives.
	 */
	public IncomingCallFragment(int contentLayoutId) {
		this.contentLayoutId = contentLayoutId;
		Bundle bundle = new Bundle();
		bundle.putInt(LAYOUT_ID_ARGS_KEY, contentLayoutId);
		setArguments(bundle);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Reading from the arguments rather than the field is what keeps a custom layout after
		// recreation; both constructors set arguments, so requireArguments has a bundle to return.
		contentLayoutId = requireArguments().getInt(LAYOUT_ID_ARGS_KEY);
		return inflater.inflate(contentLayoutId, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Passes the camera and record permission flags held in CallCast to the device managers
		// each time the view is created.
		VideoDeviceManager.Instance().SetCameraPermission(CallCast.cameraAllowed);
		PrilavelAudioManager.Instance().RecordPermissionGranted(CallCast.audioAllowed);

		// Views are looked up only for the default layout; a custom layout gets no caller name,
		// buttons or surface lookup, so gfxSurface stays null until addGFXSelfViewSurface is
		// called.
		if (contentLayoutId == R.layout.fragment_incoming_call) {
			gfxSurface = view.findViewById(R.id.gfx_surface_view);

			TextView tvCallerName = view.findViewById(R.id.caller_name);
			tvCallStatus = view.findViewById(R.id.call_status);

			ImageView btnAccept = view.findViewById(R.id.btn_accept);
			ImageView btnDecline = view.findViewById(R.id.btn_decline);

			final String callerName = VCEngine.getManagers().getAppLogic().getConferenceManager().getInterlocutorName();
			// An empty name leaves the layout's own text in place.
			if (!callerName.isEmpty()) {
				tvCallerName.setText(callerName);
			}

			// The status text is set before the SDK call, so it already reads connecting when
			// acceptCall runs.
			btnAccept.setOnClickListener(btn -> {
				tvCallStatus.setText(getString(com.vc.videochat.R.string.msg_connecting));
				onAcceptClick();
			});
			btnDecline.setOnClickListener(btn -> onDeclineClick());
		}
		// Asks the controller for the current state for this callback as soon as the views exist;
		// registration for later changes happens only in onResume.
		GFXStateController.Get().ForceState(this);
	}

	//==========================================================================
	// Override fragment funcs

	@Override
	public void onResume() {
		TraceHelper.traceActivityLifeCycle();

		// EventBus register throws for a subscriber that is already registered, so the check keeps
		// a repeated resume from failing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		GFXStateController.Get().Register(this);
		// These run after registration so the rebroadcast mute and video state reaches this
		// fragment's event handlers.
		PrilavelAudioManager.Instance().BroadcastMuteState();
		VideoDeviceManager.Instance().RequestVideoState();
		super.onResume();
	}

	@Override
	public void onPause() {
		TraceHelper.traceActivityLifeCycle();

		GFXStateController.Get().Unregister(this);
		// Undone on every pause, mirroring onResume, so events and render callbacks reach the
		// fragment only while it is resumed.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		gfxSurface = null;
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Swaps the container size, then repeats the state requests from onResume, since the views
		// were reconfigured.
		switchSelfViewSize();
		GFXStateController.Get().ForceState(this);
		PrilavelAudioManager.Instance().BroadcastMuteState();
		VideoDeviceManager.Instance().RequestVideoState();
	}

	//==========================================================================
	// Implements EventBus API

	public void onEventMainThread(EventVideoManagerState event) {
		AppLogger.i(TAG, "EventVideoManagerState VideoEnabled = " +
				event.VideoEnabled + " cameraAllowed = " + CallCast.cameraAllowed);
		// Forwards the flag to a hook that is empty here; subclasses can override it.
		onSwitchCameraApplied(event.VideoEnabled);
	}

	public void onEventMainThread(EventAudioDeviceState event) {
		AppLogger.i(TAG, "EventAudioDeviceState RecorderIsMute " +
				event.RecorderIsMute + " audioAllowed = " + CallCast.audioAllowed);
		onSwitchMicApplied(event.RecorderIsMute);
	}

	//==========================================================================
	// Implementation of GFXStateController.GFXStateCallback

	public String GetListenerName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void OnRenderReady(boolean isReady) {	}

	/**
	 * True shows the preview in full mode, false hides it; both do nothing while gfxSurface is
	 * null.
	 */
	@Override
	public void OnRenderAndCameraReady(boolean isReady) {
		AppLogger.i(TAG, "OnRenderAndCameraReady");
		if (isReady) {
			enabledCamera();
		} else {
			disabledCamera();
		}
	}

	//==========================================================================
	// Methods for control GFXSelfViewSurface

	/**
	 * Add GFXSelfViewSurface in container if it doesn't exist yet
	 */
	@MainThread
	public final void addGFXSelfViewSurface(@NonNull ViewGroup container) {
		// The container is stored only when a new surface is made, so a second call with another
		// container keeps the first.
		if (gfxSurface == null) {
			selfviewContainer = container;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			gfxSurface = new GFXSelfviewSurface(requireContext());
			container.addView(gfxSurface, params);
		} else {
			Log.d(TAG, "GFXSelfViewSurface is already exist");
		}
	}

	@MainThread
	public final void removeGFXSelfViewSurface(@NonNull final ViewGroup container) {
		// Clearing the field lets a later addGFXSelfViewSurface build a fresh surface;
		// selfviewContainer keeps its old value.
		if (gfxSurface != null) {
			container.removeView(gfxSurface);
			gfxSurface = null;
		} else {
			Log.d(TAG, "GFXSelfViewSurface is null");
		}
	}

	/**
	 * Sets mode full and shows current state.
	 */
	@MainThread
	private void enabledCamera() {
		if (gfxSurface != null) {
			gfxSurface.setModeFull();
			gfxSurface.show(true);
		}
	}

	/**
	 * Hides image in video surface.
	 */
	@MainThread
	private void disabledCamera() {
		if (gfxSurface != null) {
			gfxSurface.show(false);
			gfxSurface.setModeNone();
		}
	}

	/**
	 * Switch self view size
	 */
	@MainThread
	private void switchSelfViewSize() {
		// Example: a 300x400 container gets width 400 and height 300 in its layout params;
		// getWidth and getHeight return 0 before layout, which would give 0x0.
		if (selfviewContainer != null) {
			int width = selfviewContainer.getWidth();
			int height = selfviewContainer.getHeight();
			ViewGroup.LayoutParams parentParams = selfviewContainer.getLayoutParams();
			// Switch params
			parentParams.width = height;
			parentParams.height = width;
		}
	}

	/**
	 * Call {@link PrilaVelSDK#acceptCall(boolean)} with true
	 */
	public void onAcceptClick() {
		PrilaVelSDK.getInstance().acceptCall(true);
	}

	/**
	 * Call {@link PrilaVelSDK#acceptCall(boolean)} with false
	 */
	public void onDeclineClick() {
		PrilaVelSDK.getInstance().acceptCall(false);
	}

	/**
	 * Toggles camera mute via {@link PrilaVelSDK#muteCamera(boolean)} if camera is allowed,
	 * otherwise requests runtime permission for camera
	 */
	@MainThread
	public final void onSwitchCamera() {
		// Returns without acting unless isNeedCheckPermission reports true.
		if(!PrilaVelSDK.getInstance().isNeedCheckPermission()) {
			return;
		}
		// With the camera allowed this flips the current state: muted becomes unmuted and unmuted
		// becomes muted.
		if (CallCast.cameraAllowed) {
			PrilaVelSDK.getInstance().muteCamera(!PrilaVelSDK.getInstance().isCameraMuted());
		} else {
			// The result reaches the activity's onRequestPermissionsResult with
			// REPEATED_AUDIO_REQUEST. The mic request uses the same code, so the permission array
			// tells them apart.
			ActivityCompat.requestPermissions(requireActivity(),
					new String[]{Manifest.permission.CAMERA},
					CallCast.REPEATED_AUDIO_REQUEST);
		}
	}

	/**
	 * Empty hook called from the video-state event with the enabled flag.
	 */
	public void onSwitchCameraApplied(boolean isVideoEnabled) {}

	/**
	 * Toggles microphone mute via {@link PrilaVelSDK#muteMicrophone(boolean)} if audio is allowed,
	 * otherwise requests runtime permission for audio recording
	 */
	@MainThread
	public final void onSwitchMic() {
		if(!PrilaVelSDK.getInstance().isNeedCheckPermission()) {
			return;
		}
		// Same pattern as onSwitchCamera; the RECORD_AUDIO entry in the permission array is what
		// marks this request.
		if (CallCast.audioAllowed) {
			PrilaVelSDK.getInstance().muteMicrophone(!PrilaVelSDK.getInstance().isMicrophoneMuted());
		} else {
			ActivityCompat.requestPermissions(requireActivity(),
					new String[]{Manifest.permission.RECORD_AUDIO},
					CallCast.REPEATED_AUDIO_REQUEST);
		}
	}

	/**
	 * Empty hook called from the audio-state event with the recorder mute flag.
	 */
	public void onSwitchMicApplied(boolean isRecorderMute) {	}

}
