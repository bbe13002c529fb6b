/*
 * Runs the in-call screen: it hosts the video surface in a child fragment, a draggable and
 * zoomable self-view, a footer of call buttons that hides itself, and popups for audio devices and
 * extra buttons. Device and call state arrive as EventBus events, many of them sticky, while the
 * fragment sits between onStart and onStop. Each handler refreshes footer icons or self-view
 * visibility, and footer clicks arrive the same way and are routed to hangup, camera, mic, speaker
 * or popup actions. The participant store calls back when the roster changes; those callbacks
 * recompute the custom layouts and show or hide an empty-room placeholder inside the video
 * container. Only the default layout builds this UI in onViewCreated; with other layouts a host
 * must call the public add and remove methods.
 */
package com.prilavel.sdk.presentation.fragments;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.prilavel.sdk.ListenersManager;
import com.prilavel.sdk.R;
import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.presentation.viewmodels.CallViewModel;
import com.prilavel.sdk.presentation.views.ConferenceMoreView;
import com.prilavel.sdk.presentation.views.TCExtraButton;
import com.vc.data.conference.ParticipantsObserver;
import com.vc.data.conference.ParticipantsStorage;
import com.vc.events.EventAudioDeviceButtonClicked;
import com.vc.events.EventAudioDeviceListChanged;
import com.vc.events.EventAudioDeviceState;
import com.vc.events.EventAudioPairChanged;
import com.vc.events.EventCmdChangeCamera;
import com.vc.events.EventConferenceButtonClick;
import com.vc.events.EventDotsSelectedChanged;
import com.vc.events.EventMuteDeviceButtonClicked;
import com.vc.events.EventUserCellChanged;
import com.vc.events.EventVideoManagerState;
import com.vc.gui.fragments.GFXFragment;
import com.vc.gui.views.ConferenceAudioView;
import com.vc.gui.views.ConferenceButton;
import com.vc.gui.views.ConferenceFooterView;
import com.vc.gui.views.opengl.GFXSelfviewSurface;
import com.vc.hwlib.audio.AudioDeviceDescriptor;
import com.vc.hwlib.audio.AudioDevicePair;
import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.hwlib.video.VideoDeviceManager;
import com.vc.model.VCEngine;
import com.vc.utils.ConferencePeerVideoScreen;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ParticipantsObserver for roster callbacks and the more-view listener, so
 * ConferenceMoreView reports clicks back through onMoreViewClicked.
 */
public class ConferenceFragment extends Fragment implements ParticipantsObserver, ConferenceMoreView.ConferenceMoreViewListener {
    private static final String TAG = ConferenceFragment.class.getSimpleName();
    /**
     * Arguments key that keeps the layout ID when the system recreates the fragment.
     */
    private static final String LAYOUT_ID_ARGS_KEY = "content_layout_id";
    /**
     * Delay in ms used by both the periodic footer check and the self-view button timeout.
     */
    private static final int DURATION = 5000;
    /**
     * Length in ms of the footer slide animation and of the self-view slide that goes with it.
     */
    private static final int FOOTER_DURATION = 300;
    /**
     * A touch whose up event comes less than this many ms after its down counts as a tap. Longer
     * gestures are treated as drags or passed to the video engine.
     */
    private static final int CLICK_THRESHOLD = 100;
    /**
     * Request code sent with the camera and microphone permission prompts.
     */
    private static final int REQUEST_CODE = 5533;

    /**
     * Layout to inflate. Only fragment_conference triggers the built-in UI setup in onViewCreated.
     */
    private int contentLayoutId;
    private CallViewModel viewModel;
    /**
     * Display size in pixels, refreshed by setupCoordinates and used to keep the dragged self-view
     * on screen.
     */
    private float screenWidth;
    private float screenHeight;
    /**
     * Offset between the finger's raw position and the self-view's top-left corner, captured on
     * ACTION_DOWN so the view does not jump under the finger while dragged.
     */
    private float dx;
    private float dy;
    /**
     * Screen y where the footer starts, set after the footer's first layout. Dragging compares the
     * bottom of the self-view against it.
     */
    private float footerTop;
    /**
     * True when the bottom of the self-view reaches into the footer area. The self-view then
     * slides with the footer, and a configuration change leaves its position alone. Example: with
     * screenHeight 2000 and a 200 px footer, footerTop is 1800, so a 300 px view dropped at y 1550
     * ends at 1850 and follows the footer.
     */
    private boolean needMoveSelfView = true;
    /**
     * False at full scale, true after zoomSelfView has shrunk the container to half scale.
     */
    private boolean isSmallSelfview = false;
    private ViewGroup selfViewContainer;
    private GFXSelfviewSurface gfxSelfviewSurface;
    /**
     * Overlay holding the flip and zoom buttons, added above the self-view surface inside
     * selfViewContainer.
     */
    private View selfViewButtons;
    /**
     * Timed hide for the self-view buttons. showSelfViewBtns posts it and hideSelfViewBtns cancels
     * it.
     */
    private final Runnable hideSelfViewBtnsRunnable = new Runnable() {
        @Override
        public void run() {
            if (selfViewButtons != null) {
                selfViewButtons.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Peer screens that EventUserCellChanged removes from vgCamera when their peer id matches the
     * changed cell.
     */
    private List<ConferencePeerVideoScreen> conferencePeerVideoScreens = new ArrayList<>();
    /**
     * Container of the video fragment. It is also the parent of the empty-room placeholder, so the
     * placeholder can only appear once this is set.
     */
    private ViewGroup vgCamera;

    private GFXFragment gfxFragment;

    /**
     * Last transaction begun on the child fragment manager. Each add or remove begins and commits
     * a new one.
     */
    private FragmentTransaction transaction;

    /**
     * Placeholder inflated into vgCamera when no one is reporting.
     */
    private View emptyInVoice;

    private TextView emptyTextView;
    /**
     * Starts true because the footer starts on screen. showFooter and hideFooter keep it in step
     * with the animation target.
     */
    private boolean isFooterVisible = true;
    /**
     * While true, the periodic check leaves the footer up. Button clicks and open popups set it;
     * the toggles, other buttons and closing a popup clear it.
     */
    private boolean cancelHideFooter = false;
    private FrameLayout footerContainer;
    private ConferenceFooterView footerView;
    /**
     * Handler bound to the looper of the thread that constructs the fragment. It runs the footer
     * check and the self-view button timeout.
     */
    public Handler handler = new Handler();
    private Runnable hideFooterRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFooterVisible && !cancelHideFooter) {
                hideFooter();
            }
            // Reposts itself, so this runs as a check every 5 s rather than as a one-shot timer.
            // It hides the footer only when the footer is shown and nothing holds it up. The loop
            // ends once onDestroyView removes the pending run from the handler, and the next view
            // starts it again.
            handler.postDelayed(hideFooterRunnable, DURATION);
        }
    };
    /**
     * Backdrop shown under an open popup. Its click listener closes whichever popup set it last.
     */
    private View background;
    private ConferenceAudioView conferenceAudioView;
    private ConferenceMoreView conferenceMoreView;

    /**
     * Used by the system when it recreates the fragment; the layout ID then comes back with the
     * arguments.
     */
    public ConferenceFragment() {
        // Uses the built-in layout, the only one that gets the full UI.
        this(R.layout.fragment_conference);
    }

    /**
     * Saves the layout ID in the arguments as well as in the field, because onCreateView reads it
     * from the arguments.
     */
    public ConferenceFragment(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID_ARGS_KEY, contentLayoutId);
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        contentLayoutId = requireArguments().getInt(LAYOUT_ID_ARGS_KEY);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(contentLayoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the permission flags come from the CallViewModel instance
        // shared across the activity.
        viewModel = new ViewModelProvider(requireActivity()).get(CallViewModel.class);
        // Custom layouts skip the built-in UI. Their hosts attach the surfaces through the public
        // add and remove methods.
        if (contentLayoutId == R.layout.fragment_conference) {
            initDefaultUi(view);
        }
        // Does nothing unless vgCamera was set above. showEmptyInVoice inflates the placeholder
        // later if it is still missing.
        initEmptyInVoice();
        // Calculates the custom layouts once when the view is created.
        ListenersManager.getInstance().onCalculateCustomLayouts(ParticipantsStorage.INSTANCE.getParticipantsInConference());
        // The SDK singleton gets a copy of the full participant list, while ListenersManager gets
        // the in-conference list.
        PrilaVelSDK.getInstance().onCalculateCustomLayouts(new ArrayList<>(ParticipantsStorage.INSTANCE.getParticipants()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice, which EventBus rejects. Sticky events are delivered
        // right after registering, so the UI catches up with the current device and button state.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Paired with detachObserver in onStop, so roster callbacks arrive only while the fragment
        // is started.
        ParticipantsStorage.INSTANCE.attachObserver(this);
        // Refreshes the placeholder for roster changes that came while the fragment was stopped.
        toggleEmptyInVoice();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the display rotation to the video manager, then requests the current video and
        // audio state.
        VideoDeviceManager.Instance().OnScreenOrientationChanged(requireActivity().getWindowManager().getDefaultDisplay().getRotation());
        VideoDeviceManager.Instance().RequestVideoState();
        PrilavelAudioManager.Instance().RequestAudioState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this no handler runs. Events posted while stopped are lost unless they are sticky.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ParticipantsStorage.INSTANCE.detachObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so the old hierarchy can be collected. The null checks in the
        // handlers and helpers below depend on this.
        viewModel = null;
        selfViewContainer = null;
        gfxSelfviewSurface = null;
        selfViewButtons = null;
        conferencePeerVideoScreens = null;
        vgCamera = null;
        gfxFragment = null;
        transaction = null;
        emptyInVoice = null;
        emptyTextView = null;
        footerContainer = null;
        footerView = null;
        // Removing the pending run ends the footer loop; the next view starts it again.
        handler.removeCallbacks(hideFooterRunnable);
        background = null;
        conferenceAudioView = null;
        conferenceMoreView = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rereads the display size, sets footerTop again after the next footer layout, and
        // re-clamps a self-view that does not follow the footer.
        setupCoordinates(true);
        VideoDeviceManager.Instance().OnScreenOrientationChanged(requireActivity().getWindowManager().getDefaultDisplay().getRotation());
        // Swaps the self-view container's width and height so its shape follows the new
        // orientation.
        changeSelfViewLayoutParams();
        // Rebuilds the footer at the width for the new orientation, and resizes any open popup the
        // same way.
        setupFooterContainerSize();
        setupConferenceViewSize(conferenceAudioView);
        setupConferenceViewSize(conferenceMoreView);
        VideoDeviceManager.Instance().RequestVideoState();
    }

    @Override
    public void onParticipantUpdate(int position) {

    }

    @Override
    public void onParticipantsUpdate() {
        // Recomputes the layouts and placeholder on every roster change, the same work
        // onViewCreated does once.
        ListenersManager.getInstance().onCalculateCustomLayouts(ParticipantsStorage.INSTANCE.getParticipantsInConference());
        PrilaVelSDK.getInstance().onCalculateCustomLayouts(new ArrayList<>(ParticipantsStorage.INSTANCE.getParticipants()));
        toggleEmptyInVoice();
    }

    private void toggleEmptyInVoice() {
        // A count of zero or less shows the placeholder. Only the no-participants text is used
        // here.
        int count = ParticipantsStorage.INSTANCE.getReporterCount();
        if (count <= 0) {
            showEmptyInVoice(getEmptyStringId(1));
        } else {
            hideEmptyInVoice();
        }
    }

    private void showEmptyInVoice(int resId) {
        if (vgCamera != null) {
            // Inflates lazily, for the case where vgCamera was set after onViewCreated.
            if (emptyInVoice == null) {
                initEmptyInVoice();
            }
            // Removing before adding keeps the placeholder as one child on top of vgCamera, even
            // when it is already shown. removeView ignores a view that is not a child.
            vgCamera.removeView(emptyInVoice);
            vgCamera.addView(emptyInVoice);
            emptyTextView.setText(resId);
        }
    }

    @SuppressLint("InflateParams")
    private void initEmptyInVoice() {
        if (vgCamera != null) {
            // Inflated without a parent, so it takes vgCamera's own layout params to fill the same
            // area.
            emptyInVoice = getLayoutInflater().inflate(com.prilavel.media.R.layout.empty_invoice_list_view, null);
            ViewGroup.LayoutParams params = vgCamera.getLayoutParams();
            emptyInVoice.setLayoutParams(params);
            emptyTextView = emptyInVoice.findViewById(com.prilavel.media.R.id.empty_text);
        }
    }

    private void hideEmptyInVoice() {
        if (vgCamera != null) {
            // Removing a view that is not a child is ignored, so hiding twice is harmless.
            vgCamera.removeView(emptyInVoice);
        }
    }

    /**
     * Maps a case number to placeholder text. Unknown cases fall back to the same string as case
     * 1.
     */
    private int getEmptyStringId(int emptyCase) {
        switch (emptyCase) {
            case 1:
                return com.prilavel.media.R.string.no_participants;
            case 2:
                return com.prilavel.media.R.string.no_sharing_video;
            case 3:
                return com.prilavel.media.R.string.no_one_on_podium;
            case 4:
                return com.prilavel.media.R.string.no_others_on_podium;
            default:
                return com.prilavel.media.R.string.no_participants;
        }
    }

    private void showSelfview(boolean isShow) {
        // Showing switches the surface to full mode, resends its size and briefly shows the flip
        // and zoom buttons. Hiding also hides the buttons and cancels their timer.
        if (gfxSelfviewSurface != null) {
            gfxSelfviewSurface.show(isShow);
            if (isShow) {
                gfxSelfviewSurface.setModeFull();
                gfxSelfviewSurface.resendSize();
                showSelfViewBtns();
            } else {
                hideSelfViewBtns();
            }
        }
    }

    public void onHangupClick() {
        // Hangs up first, then closes the host activity.
        PrilaVelSDK.getConferenceManager().hangup();
        requireActivity().finish();
    }

    public final void onSwitchCamera() {
        // Returns early when the conference manager reports no need to check permission, so the
        // toggle then does nothing.
        if (!PrilaVelSDK.getConferenceManager().isNeedCheckPermission()) {
            return;
        }
        // With permission, flips the camera mute and releases the footer hold. Without it, asks
        // for the camera permission and the footer stays held.
        if (viewModel.getCameraAllowed()) {
            cancelHideFooter = false;
            PrilaVelSDK.getVideoDeviceController().muteCamera(!PrilaVelSDK.getVideoDeviceController().isCameraMuted());
        } else {
            ActivityCompat.requestPermissions(requireActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE);
        }
    }

    public final void onSwitchMic() {
        if (!PrilaVelSDK.getConferenceManager().isNeedCheckPermission()) {
            return;
        }
        // Same pattern as the camera: toggle the recorder mute and release the hold, or ask for
        // the audio permission.
        if (viewModel.getAudioAllowed()) {
            cancelHideFooter = false;
            PrilavelAudioManager.Instance().MuteRecorderSwitch();
        } else {
            ActivityCompat.requestPermissions(requireActivity(),
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_CODE);
        }
    }

    public final void onFlipCamera() {
        VideoDeviceManager.Instance().SwitchCamera();
    }

    public final void addGFXSelfViewSurface(ViewGroup vgCameraSecondLayout) {
        // Attaches the self-view surface only once; later calls only log.
        if (gfxSelfviewSurface == null) {
            selfViewContainer = vgCameraSecondLayout;
            int orientation = getResources().getConfiguration().orientation;
            // In landscape the container's width and height are swapped so it matches the rotated
            // shape.
            if (selfViewContainer != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                changeSelfViewLayoutParams();
            }
            gfxSelfviewSurface = new GFXSelfviewSurface(requireContext());
            // Media-overlay Z order keeps this surface above the main video surface in the same
            // window.
            gfxSelfviewSurface.setZOrderMediaOverlay(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            selfViewContainer.addView(gfxSelfviewSurface, params);
        } else {
            Log.d(TAG, "GFXSelfViewSurface is already exist");
        }
    }

    private void changeSelfViewLayoutParams() {
        if (selfViewContainer != null) {
            ViewGroup.LayoutParams params = selfViewContainer.getLayoutParams();
            // Swaps width and height, so 120x160 becomes 160x120. It runs on every configuration
            // change, so each rotation flips it again.
            int tmp = params.width;
            params.width = params.height;
            params.height = tmp;
            selfViewContainer.setLayoutParams(params);
        }
    }

    public final void removeGFXSelfViewSurface(ViewGroup vgCameraSecondLayout) {
        if (gfxSelfviewSurface != null) {
            // Removes from the container passed in, so callers must pass the one the surface was
            // added to.
            vgCameraSecondLayout.removeView(gfxSelfviewSurface);
            gfxSelfviewSurface = null;
        } else {
            Log.d(TAG, "GFXSelfViewSurface is null");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void addGFXFragment(ViewGroup vgCameraLayout) {
        // Attaches the video fragment only once; later calls only log.
        if (gfxFragment == null) {
            vgCamera = vgCameraLayout;
            gfxFragment = new GFXFragment();
            transaction = getChildFragmentManager().beginTransaction();
            // replace finds the container by its view ID, so the container needs an ID.
            transaction.replace(vgCameraLayout.getId(), gfxFragment).commit();
            // Taps toggle the footer. Every other event, including down, move and longer presses,
            // goes to the native engine while the view is enabled. Example: an up 80 ms after down
            // toggles, while an up at 150 ms is forwarded.
            vgCamera.setOnTouchListener((view, event) -> {
                long duration = event.getEventTime() - event.getDownTime();
                if (event.getAction() == MotionEvent.ACTION_UP && duration < CLICK_THRESHOLD) {
                    if (isFooterVisible) {
                        hideFooter();
                    } else {
                        showFooter();
                    }
                } else if (view.isEnabled()) {
                    VCEngine.getManagers().getAppLogic().getJniManager().ProcessMotionEvent(event);
                }
                // Always consumes the touch, so the container keeps receiving the rest of the
                // gesture.
                return true;
            });
        } else {
            Log.d(TAG, "GFXFragment is already exist");
        }
    }

    public final void removeGFXFragment() {
        if (gfxFragment != null) {
            // Begins a new transaction, because a committed one cannot be reused.
            transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(gfxFragment).commit();
            gfxFragment = null;
        } else {
            Log.d(TAG, "GFXFragment is null");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUserCellChanged event) {
        Log.d(TAG, "EventUserCellChanged");
        if (vgCamera != null) {
            // Stops at the first match, so the loop never continues over the list it has just
            // changed.
            for (ConferencePeerVideoScreen conferencePeerVideoScreen : conferencePeerVideoScreens) {
                if (conferencePeerVideoScreen.getPeerId().equals(event.Cell.Id)) {
                    conferencePeerVideoScreens.remove(conferencePeerVideoScreen);
                    vgCamera.removeView(conferencePeerVideoScreen.getView());
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventDotsSelectedChanged event) {
        Log.d(TAG, "EventDotsSelectedChanged");
        // Only -1 hides the self-view; other selections are ignored.
        if (event.selected == -1) {
            Log.d(TAG, "EventDotsSelectedChanged");
            showSelfview(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventVideoManagerState event) {
        Log.d(TAG, "EventVideoManagerState " + event.VideoEnabled);
        if (footerContainer != null && footerView != null) {
            updateFooterCameraBtn(!event.VideoEnabled);
        }
        // Capturing shows the self-view and disabled video hides it. When both are true the hide
        // runs last and wins.
        if (event.CurrentDeviceCapturing) {
            showSelfview(true);
        }
        if (!event.VideoEnabled) {
            showSelfview(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventCmdChangeCamera event) {
        Log.d(TAG, "EventCmdChangeCamera " + event.enable);
        if (footerContainer != null && footerView != null) {
            // The footer icon takes the inverse flag, so a disabled camera shows as muted. The
            // self-view then follows the same flag.
            updateFooterCameraBtn(!event.enable);
        }
        showSelfview(event.enable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventAudioDeviceState event) {
        Log.d(TAG, "EventAudioDeviceState RecorderIsMute " + event.RecorderIsMute + " PlayerIsMute " + event.PlayerIsMute);
        if (footerContainer != null && footerView != null) {
            updateFooterSpeakerBtn(event.PlayerIsMute, event.CurrentPair);
            // The mic shows muted when the recorder is muted or audio permission is missing.
            boolean enable = event.RecorderIsMute || !viewModel.getAudioAllowed();
            updateFooterMicBtn(enable);
            // Marks the current pair in the audio popup, applies the player mute to the speaker
            // rows, and redraws the list.
            conferenceAudioView.setCheck(event.CurrentPair, event.PlayerIsMute);
            conferenceAudioView.setCheckDisableSpeakers(event.PlayerIsMute);
            conferenceAudioView.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventAudioPairChanged event) {
        Log.d(TAG, "EventAudioPairChanged  " + event.pair.toString());
        if (footerContainer != null && footerView != null) {
            // The icon flag is the inverse of enabled, as with the camera event.
            updateFooterSpeakerBtn(!event.enabled, event.pair);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventAudioDeviceListChanged event) {
        Log.d(TAG, "onEventMainThread");
        if (conferenceAudioView != null) {
            // Replaces the popup's device list whenever the set of devices changes.
            conferenceAudioView.resetList(event.fullList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventConferenceButtonClick event) {
        Log.d(TAG, "EventConferenceButtonClick type " + event.getEventType());
        // Holds the footer up while a button is handled. The camera, mic and speaker toggles and
        // other buttons release it, and the popups set it to their own visibility.
        cancelHideFooter = true;

        // Every click brings the footer back up before its action runs.
        showFooter();
        // Type 3 hangs up, 1 toggles the camera, 0 the mic, 14 and 16 the speaker mute, 9 the
        // audio popup and 11 the more popup. Other types only release the footer hold.
        switch (event.getEventType()) {
            case 3:
                onHangupClick();
                break;
            case 1:
                onSwitchCamera();
                break;
            case 0:
                onSwitchMic();
                break;
            case 14:
            case 16:
                PrilavelAudioManager.Instance().MutePlayerSwitch();
                cancelHideFooter = false;
                break;
            case 9:
                openAudioSettings();
                break;
            case 11:
                openMoreSettingsPopup();
                break;
            default:
                cancelHideFooter = false;
                break;
        }
        // Clears the sticky copy so a later registration does not replay the click.
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void openAudioSettings() {
        // Toggles the audio popup, then points the backdrop and popup clicks at this toggle so
        // another tap closes it. The more popup is closed either way.
        if (conferenceAudioView != null) {
            if (conferenceAudioView.getVisibility() == View.GONE) {
                changeSubViewVisibility(conferenceAudioView, true);
                conferenceAudioView.notifyDataSetChanged();
            } else {
                changeSubViewVisibility(conferenceAudioView, false);
            }
            // Rebinding here means the backdrop always closes the popup that was opened last.
            background.setOnClickListener(view -> openAudioSettings());
            conferenceAudioView.setOnClickListener(view -> openAudioSettings());
        }
        if (conferenceMoreView != null) {
            conferenceMoreView.setVisibility(View.GONE);
        }
    }

    private void openMoreSettingsPopup() {
        if (conferenceMoreView != null) {
            // Opens the popup when it is gone and closes it when it is shown. The hold and
            // backdrop follow through changeSubViewVisibility.
            changeSubViewVisibility(conferenceMoreView, conferenceMoreView.getVisibility() == View.GONE);
            background.setOnClickListener(view -> openMoreSettingsPopup());
            conferenceMoreView.setOnClickListener(view -> openMoreSettingsPopup());
        }
        if (conferenceAudioView != null) {
            // Hidden directly, so the backdrop and hold stay as the more popup set them.
            conferenceAudioView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventAudioDeviceButtonClicked event) {
        if (footerContainer != null && footerView != null) {
            // Closes the audio popup, then marks the chosen pair in its list.
            changeSubViewVisibility(conferenceAudioView, false);
            conferenceAudioView.setCheck(event.audioDevicePair, true);
        }
        // Removes any sticky copy of this event, though this handler is not sticky.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMuteDeviceButtonClicked event) {
        if (footerContainer != null && footerView != null) {
            // Choosing mute only closes the audio popup.
            changeSubViewVisibility(conferenceAudioView, false);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void initDefaultUi(@NonNull View view) {
        // Order matters: the footer must exist before setupCoordinates measures it and before
        // initMoreView looks up its settings button.
        background = view.findViewById(R.id.background);
        setWindowInsets();
        initDefaultGFXSelfView(view);
        initDefaultGFXFragment(view);
        initFooter(view);
        setupCoordinates(false);
        initAudioView(view);
        initMoreView(view);
    }

    private void setWindowInsets() {
        // Applies the system bar insets as padding on the root view
        ViewCompat.setOnApplyWindowInsetsListener(requireView(), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Returning CONSUMED keeps the insets from reaching child views, so only the root is
            // padded.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    private void initDefaultGFXSelfView(@NonNull View view) {
        selfViewContainer = view.findViewById(R.id.selfViewContainer);
        // The surface goes in first and the button overlay after it, so the buttons draw on top.
        addGFXSelfViewSurface(selfViewContainer);
        initSelfViewButtons();
        setupDefaultSelfviewClickListener();
    }

    @SuppressLint("InflateParams")
    private void initSelfViewButtons() {
        selfViewButtons = getLayoutInflater().inflate(com.prilavel.media.R.layout.selfie_view, null);
        selfViewButtons.findViewById(com.prilavel.media.R.id.top_left).setOnClickListener(v -> onFlipCamera());
        selfViewButtons.findViewById(com.prilavel.media.R.id.top_right).setOnClickListener(v -> zoomSelfView());
        // Removing before adding keeps a single overlay if this runs again.
        selfViewContainer.removeView(selfViewButtons);
        selfViewContainer.addView(selfViewButtons);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupDefaultSelfviewClickListener() {
        // Dragging moves the container but keeps it on screen. A short tap either restores a
        // half-size view or toggles the buttons.
        selfViewContainer.setOnTouchListener((view, event) -> {
            long duration = event.getEventTime() - event.getDownTime();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dx = event.getRawX() - view.getX();
                    dy = event.getRawY() - view.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newX = event.getRawX() - dx;
                    float newY = event.getRawY() - dy;
                    // Clamps to the screen. Example: with width 1080 and a 300 px view, x stays in
                    // 0..780.
                    newX = Math.max(0, newX);
                    newX = Math.min(screenWidth - view.getWidth(), newX);
                    newY = Math.max(0, newY);
                    newY = Math.min(screenHeight - view.getHeight(), newY);
                    int selfViewHeight = view.getHeight();
                    // Recomputed on each move, so the final drop position decides whether the view
                    // follows the footer.
                    needMoveSelfView = newY + selfViewHeight >= footerTop;
                    selfViewContainer.setX(newX);
                    selfViewContainer.setY(newY);
                    break;
                case MotionEvent.ACTION_UP:
                    if (selfViewButtons != null && duration < CLICK_THRESHOLD) {
                        // A tap on a shrunken view restores full size instead of showing the
                        // buttons.
                        if (isSmallSelfview) {
                            selfViewButtons.setVisibility(View.GONE);
                            zoomSelfView();
                            break;
                        }
                        if (selfViewButtons.getVisibility() == View.VISIBLE) {
                            hideSelfViewBtns();
                        } else {
                            showSelfViewBtns();
                        }
                    }
                    break;
            }
            return true;
        });
    }

    private void zoomSelfView() {
        if (selfViewContainer != null && selfViewButtons != null) {
            // Animates scale from 1 to 0.5, or back, over 500 ms, pivoted at the top-left.
            // Translating by height*(1-scale) keeps the bottom edge in place: a 400 px view at 0.5
            // moves down 200 px.
            final float startPosition = isSmallSelfview ? 0.5f : 1f;
            float endPosition = isSmallSelfview ? 1f : 0.5f;
            ValueAnimator animator = ValueAnimator.ofFloat(startPosition, endPosition);
            animator.setDuration(500);
            animator.addUpdateListener(animation -> {
                float scale = (float) animation.getAnimatedValue();
                selfViewContainer.setPivotX(0);
                selfViewContainer.setPivotY(0);
                selfViewContainer.setScaleX(scale);
                selfViewContainer.setScaleY(scale);
                selfViewContainer.setTranslationX(0);
                selfViewContainer.setTranslationY(selfViewContainer.getHeight() * (1 - scale));
                selfViewButtons.setVisibility(View.GONE);
            });
            animator.start();
            // Flipped right after start, so the flag already holds the target size while the
            // animation runs.
            isSmallSelfview = !isSmallSelfview;
        }
    }

    private void initDefaultGFXFragment(@NonNull View view) {
        vgCamera = view.findViewById(R.id.gfxf_fragment);
        addGFXFragment(vgCamera);
    }

    private void initAudioView(@NonNull View view) {
        conferenceAudioView = view.findViewById(R.id.conferenceAudioView);
    }

    private void initMoreView(@NonNull View view) {
        // Found through the footer's root view. initFooter has already placed the footer in the
        // hierarchy.
        ConferenceButton settings = footerView.getView().getRootView()
                .findViewById(com.prilavel.media.R.id.settings_btn);
        conferenceMoreView = view.findViewById(R.id.conferenceMoreView);
        List<TCExtraButton> customButtons = PrilaVelSDK.getExtraButtonController().getCustomButtons();
        // The settings button takes clicks only when there are custom buttons to list.
        boolean clickable = customButtons != null && !customButtons.isEmpty();
        settings.setClickable(clickable);
        conferenceMoreView.init(PrilaVelSDK.getExtraButtonController().getCustomButtons(), this);
    }

    private void initFooter(@NonNull View view) {
        footerContainer = view.findViewById(R.id.footer);
        // Built in code; setupFooterContainerSize places it into the footer container.
        footerView = new com.vc.gui.views.ConferenceFooterView(requireContext());
        setupFooterContainerSize();
        // Starts the periodic hide check for this view.
        handler.postDelayed(hideFooterRunnable, DURATION);
        // Icons start from the controllers' current state, before any device event arrives.
        updateFooterMicBtn(PrilaVelSDK.getAudioDeviceController().isMicrophoneMuted());
        updateFooterCameraBtn(PrilaVelSDK.getVideoDeviceController().isCameraMuted());
        // Styles the settings button for the current call state.
        footerView.setSettingsMoreBackground(VCEngine.getManagers().getAppLogic().getConferenceManager().getCallState());
    }

    private void setupFooterContainerSize() {
        if (footerContainer != null) {
            // Clears the container first, because adding a view that still has a parent fails.
            // Each configuration change re-adds the same footer view.
            footerContainer.removeAllViews();
            int footerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the footer is 388 dp wide and centered; in portrait it spans the
                // width.
                footerWidth = (int) VCEngine.appInfo().getGuiHelper().convertDpToPx(388);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(footerWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            footerContainer.addView(footerView, lp);
        }
    }

    private void setupCoordinates(boolean configurationChanged) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        if (footerContainer != null && footerView != null) {
            // Uses a one-shot layout listener because the footer height is only known after
            // layout. Example: 2000 minus a 200 px footer gives footerTop 1800.
            footerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    footerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    footerTop = screenHeight - footerView.getHeight();
                }
            });
        }
        if (configurationChanged) {
            // Only configuration changes re-clamp the self-view; the first setup leaves it where
            // the layout put it.
            swapSelfViewCoordinates();
        }
    }

    private void swapSelfViewCoordinates() {
        // Runs only for a self-view that does not follow the footer. It clamps the old position to
        // the new screen size and applies it after the next layout, once the swapped params have
        // taken effect.
        if (selfViewContainer != null && !needMoveSelfView) {
            float oldX = selfViewContainer.getX();
            float oldY = selfViewContainer.getY();
            oldX = Math.max(0, oldX);
            oldX = Math.min(screenWidth - selfViewContainer.getWidth(), oldX);
            oldY = Math.max(0, oldY);
            oldY = Math.min(screenHeight - selfViewContainer.getHeight(), oldY);
            final float finalOldX = oldX;
            final float finalOldY = oldY;
            selfViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    selfViewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    selfViewContainer.setX(finalOldX);
                    selfViewContainer.setY(finalOldY);
                }
            });
        }
    }

    private void updateFooterCameraBtn(boolean mute) {
        if (footerContainer != null && footerView != null) {
            footerView.forceUpdateTheIcon(254, mute);
        }
    }

    private void updateFooterMicBtn(boolean mute) {
        if (footerContainer != null && footerView != null) {
            footerView.forceUpdateTheIcon(253, mute);
        }
    }

    private void updateFooterSpeakerBtn(boolean playerIsMute, AudioDevicePair pair) {
        if (footerContainer != null && footerView != null) {
            // Sets the output-device icon first, then the mute state on the same button.
            footerView.getButton(255).setIcon(AppCompatResources.getDrawable(requireContext(), getOutputDeviceIcon(playerIsMute, pair)));
            footerView.forceUpdateTheIcon(255, playerIsMute);
        }
    }

    private int getOutputDeviceIcon(boolean playerIsMute, AudioDevicePair pair) {
        AudioDeviceDescriptor dev = pair.GetOutputDevice();
        int resId;
        // A muted player shows the device type's mute icon; otherwise its icon with an arrow.
        if (playerIsMute) {
            resId = dev.m_typeOut.getIconMute();
        } else {
            resId = dev.m_typeOut.getIconWithArrow();
        }
        return resId;
    }

    private void showFooter() {
        if (footerContainer != null && footerView != null) {
            isFooterVisible = true;
            // Slides the footer back to its resting place. The self-view follows only when it
            // overlaps the footer area.
            footerContainer.animate().translationY(0.0f).setDuration(FOOTER_DURATION);
            if (selfViewContainer != null && needMoveSelfView) {
                selfViewContainer.animate().translationY(0.0f).setDuration(FOOTER_DURATION);
            }
        }
    }

    private void hideFooter() {
        if (footerContainer != null && footerView != null) {
            isFooterVisible = false;
            // Slides the footer down by its own height, out of view. An overlapping self-view
            // moves down the same distance.
            int height = footerContainer.getHeight();
            footerContainer.animate().translationY(height).setDuration(FOOTER_DURATION);
            if (selfViewContainer != null && needMoveSelfView) {
                selfViewContainer.animate().translationY(height).setDuration(FOOTER_DURATION);
            }
        }
    }

    private void showSelfViewBtns() {
        // The buttons show only over a visible surface, and hide again after DURATION.
        if (selfViewButtons != null && gfxSelfviewSurface != null && gfxSelfviewSurface.getVisibility() == View.VISIBLE) {
            selfViewButtons.setVisibility(View.VISIBLE);
            handler.postDelayed(hideSelfViewBtnsRunnable, DURATION);
        }
    }

    private void hideSelfViewBtns() {
        if (selfViewButtons != null) {
            selfViewButtons.setVisibility(View.GONE);
            // Cancels any pending timed hide so a later show starts a full interval.
            handler.removeCallbacks(hideSelfViewBtnsRunnable);
        }
    }

    @Override
    public void onMoreViewClicked() {
        // Closing the more popup also hides the backdrop and releases the footer hold.
        changeSubViewVisibility(conferenceMoreView, false);
    }

    private void changeSubViewVisibility(View view, boolean isVisible) {
        // The backdrop and the footer hold follow the popup's visibility, so an open popup keeps
        // the footer up.
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        background.setVisibility(visibility);
        view.setVisibility(visibility);
        cancelHideFooter = isVisible;
        setupConferenceViewSize(view);
    }

    private void setupConferenceViewSize(View view) {
        // Only visible views are resized. A hidden popup gets its width when
        // changeSubViewVisibility opens it.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = (int) VCEngine.appInfo().getGuiHelper().convertDpToPx(388);
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            view.setLayoutParams(params);
        }
    }
}
