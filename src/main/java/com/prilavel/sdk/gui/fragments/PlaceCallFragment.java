package com.prilavel.sdk.gui.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.vc.jnilib.convention.JniMethodConvention;
import com.vc.model.VCEngine;
import com.vc.utils.log.AppLogger;
import com.vc.utils.log.TraceHelper;

import de.greenrobot.event.EventBus;

/**
 * Screen shown while an outgoing call is placed. Only fragment_place_call supplies a surface from
 * the layout.
 */
public class PlaceCallFragment extends Fragment
		implements GFXStateController.GFXStateCallback {

	private static final String TAG = PlaceCallFragment.class.getSimpleName();
	/**
	 * Arguments key that keeps the layout ID when the system recreates the fragment.
	 */
	private static final String LAYOUT_ID_ARGS_KEY = "content_layout_id";

	private GFXSelfviewSurface gfxSurface;
	private ViewGroup selfViewContainer;

	private int contentLayoutId;

	/**
	 * Used by the system when it recreates the fragment; the layout ID then comes back with the
	 * arguments.
	 */
	public PlaceCallFragment() {
		this(R.layout.fragment_place_call);
	}

	public PlaceCallFragment(int contentLayoutId) {
		this.contentLayoutId = contentLayoutId;
		Bundle bundle = new Bundle();
		bundle.putInt(LAYOUT_ID_ARGS_KEY, contentLayoutId);
		setArguments(bundle);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		contentLayoutId = requireArguments().getInt(LAYOUT_ID_ARGS_KEY);
		return inflater.inflate(contentLayoutId, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Other layouts leave gfxSurface null until addGFXSelfViewSurface is called.
		if (contentLayoutId == R.layout.fragment_place_call) {
			gfxSurface = view.findViewById(R.id.gfx_surface_view);
		}
		GFXStateController.Get().ForceState(this);
	}

	//==========================================================================
	// Override fragment funcs

	@Override
	public void onResume() {
		TraceHelper.traceActivityLifeCycle();

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		GFXStateController.Get().Register(this);
		PrilavelAudioManager.Instance().BroadcastMuteState();
		VideoDeviceManager.Instance().RequestVideoState();
		super.onResume();
	}

	@Override
	public void onPause() {
		TraceHelper.traceActivityLifeCycle();

		GFXStateController.Get().Unregister(this);
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The surface is released here, not on pause, as a resumed screen shows it again.
		if (gfxSurface != null) {
			gfxSurface.destroy();
		}
		gfxSurface = null;
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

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
		onSwitchCameraApplied(event.VideoEnabled);
	}

	public void onEventMainThread(EventAudioDeviceState event) {
		AppLogger.i(TAG, "EventAudioDeviceState RecorderIsMute " +
				event.RecorderIsMute + " audioAllowed = " + CallCast.audioAllowed);
		onSwitchMicApplied(event.RecorderIsMute);
	}

	//==========================================================================
	// Implementation of GFXStateController.GFXStateCallback

	@Override
	public void OnRenderAndCameraReady(boolean isReady) {
		AppLogger.i(TAG, "OnRenderAndCameraReady");
		if (isReady) {
			enabledCamera();
		} else {
			disabledCamera();
		}
	}

	@Override
	public void OnRenderReady(boolean isReady) {
		AppLogger.i(TAG, "OnRenderReady");
	}

	public String GetListenerName() {
		return this.getClass().getSimpleName();
	}

	//========================================================================//
	// Methods for control GFXSelfViewSurface

	/**
	 * Add GFXSelfViewSurface in container if it doesn't exist yet
	 */
	@MainThread
	public final void addGFXSelfViewSurface(@NonNull ViewGroup container) {
		if (gfxSurface == null) {
			selfViewContainer = container;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			gfxSurface = new GFXSelfviewSurface(requireContext());
			container.addView(gfxSurface, params);

			// Pushes state at once, so the new surface is shown or hidden without waiting for the
			// next controller callback.
			GFXStateController.Get().ForceState(this);
		} else {
			Log.d(TAG, "GFXSelfViewSurface is already exist");
		}
	}

	@MainThread
	public final void removeGFXSelfViewSurface(@NonNull final ViewGroup container) {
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
		// Besides a surface, this needs the CAMERA runtime permission, checked live here rather
		// than through CallCast.cameraAllowed.
		if (gfxSurface != null && canCameraWork()) {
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
	 * Checks permission for camera.
	 *
	 * @return true if the camera permission is granted.
	 */
	private boolean canCameraWork() {
		// requireContext throws IllegalStateException once the fragment is detached.
		return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * switch self view size
	 */
	private void switchSelfViewSize() {
		if (selfViewContainer != null) {
			int width = selfViewContainer.getWidth();
			int height = selfViewContainer.getHeight();
			ViewGroup.LayoutParams parentParams = selfViewContainer.getLayoutParams();
			// Switch parameter
			parentParams.width = height;
			parentParams.height = width;
		}
	}

	/**
	 * Forwards hang up click to the call activity
	 *
	 * @param v view which clicked
	 */
	public void onHangupClick(View v) {
		// Hosts other than CallCast ignore the click. requireActivity throws if the fragment is
		// detached.
		if (requireActivity() instanceof CallCast) {
			((CallCast) requireActivity()).onHangupClick(v);
		}
	}

	/**
	 * Toggles camera mute via {@link PrilaVelSDK#muteCamera(boolean)} if camera is allowed,
	 * otherwise requests runtime permission for camera
	 */
	@MainThread
	public final void onSwitchCamera() {
		// When isNeedCheckPermission is false, the click neither toggles nor asks for permission.
		if(!PrilaVelSDK.getInstance().isNeedCheckPermission()) {
			return;
		}
		if (CallCast.cameraAllowed) {
			PrilaVelSDK.getInstance().muteCamera(!PrilaVelSDK.getInstance().isCameraMuted());
		} else {
			// Uses the same request code as the mic request, so the permission array tells
			// them apart.
			ActivityCompat.requestPermissions(requireActivity(),
					new String[]{Manifest.permission.CAMERA},
					CallCast.REPEATED_AUDIO_REQUEST);
		}
	}

	/**
	 * Receives event.VideoEnabled. Empty hook for subclasses.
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
		if (CallCast.audioAllowed) {
			PrilaVelSDK.getInstance().muteMicrophone(!PrilaVelSDK.getInstance().isMicrophoneMuted());
		} else {
			ActivityCompat.requestPermissions(requireActivity(),
					new String[]{Manifest.permission.RECORD_AUDIO},
					CallCast.REPEATED_AUDIO_REQUEST);
		}
	}

	/**
	 * Receives event.RecorderIsMute. Empty hook for subclasses.
	 */
	public void onSwitchMicApplied(boolean isRecorderMute) {}

	@SuppressWarnings("unused")
	private JniMethodConvention getJniManager() {
		return VCEngine.getManagers().getAppLogic().getJniManager();
	}
}
