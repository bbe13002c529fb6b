/*
 * Runs the in-call conference screen: it inflates a content layout, and for the default layout it
 * builds a GFX render child fragment, a selfview surface with overlay buttons, a sliding footer
 * bar and an audio device list. The fragment registers with EventBus and GFXStateController in
 * onViewCreated and onResume, and unregisters in onPause and onDestroy. Engine events then drive
 * the UI: layout events rebuild transparent per-peer overlay views inside vgCamera, audio events
 * update footer icons and the device list, and selfview events switch the local camera surface. A
 * custom layout leaves the built-in views null, so most handlers check for null before touching
 * them.
 */
package com.prilavel.sdk.gui.fragments;

import android.Manifest;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.data.TCSDKExtraButton;
import com.prilavel.sdk.gui.activities.CallCast;
import com.vc.data.contacts.MyProfile;
import com.vc.data.contacts.PeerConference;
import com.vc.data.enums.CallState;
import com.vc.data.enums.CallVideoMode;
import com.vc.data.enums.LeruaStatus;
import com.vc.gui.dialogs.menu.MenuBottomFragment;
import com.vc.gui.fragments.GFXFragment;
import com.vc.gui.views.AvatarView;
import com.vc.gui.views.ConferenceAudioView;
import com.vc.gui.views.ConferenceFooterView;
import com.vc.gui.views.opengl.GFXSelfviewSurface;
import com.vc.gui.views.opengl.GFXStateController;
import com.vc.hwlib.audio.AudioDeviceDescriptor;
import com.vc.hwlib.audio.AudioDevicePair;
import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.hwlib.video.VideoDeviceManager;
import com.vc.intent.EventAudioDeviceListChanged;
import com.vc.intent.EventAudioDeviceState;
import com.vc.intent.EventAudioPairChanged;
import com.vc.intent.EventCmdChangeCamera;
import com.vc.intent.EventConferenceButtonClick;
import com.vc.intent.EventConferenceLongTap;
import com.vc.intent.EventDeviceStatusChangedConference;
import com.vc.intent.EventDismissDialog;
import com.vc.intent.EventDotsSelectedChanged;
import com.vc.intent.EventGfxLayout;
import com.vc.intent.EventHideShowRender;
import com.vc.intent.EventReactionArrivedOff;
import com.vc.intent.EventSelfviewSize;
import com.vc.intent.EventUpdatePeerList;
import com.vc.intent.EventUserCellChanged;
import com.vc.intent.EventVADPageStateChanged;
import com.vc.intent.EventVideoManagerState;
import com.vc.intent.EventVideoModeChange;
import com.vc.intent.SurfaceLoadedEvent;
import com.vc.interfaces.IConferenceFooterView;
import com.vc.interfaces.IConferenceManager;
import com.vc.jnilib.convention.JniMethodConvention;
import com.vc.jnilib.data.DeviceConfig;
import com.vc.jnilib.data.GfxLayout;
import com.vc.jnilib.data.GfxUserCell;
import com.vc.model.VCEngine;
import com.vc.utils.ConferencePeerVideoScreen;
import com.vc.utils.ConfigurationHelper;
import com.vc.utils.ViewUtils;
import com.vc.utils.log.AppLogger;
import com.vc.utils.log.TraceHelper;
import com.vc.videochat.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Implements GFXStateCallback so GFXStateController can report render and camera readiness;
 * OnRenderAndCameraReady turns that into a selfview mode switch.
 */
public class ConferenceFragment extends Fragment implements GFXStateController.GFXStateCallback {
    private static final String TAG = ConferenceFragment.class.getSimpleName();
    /**
     * Arguments key that keeps the layout ID when the system recreates the fragment.
     */
    private static final String LAYOUT_ID_ARGS_KEY = "content_layout_id";
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. It carries the footer auto-hide loop, the reaction steps and the avatar
     * removal, and onDestroy clears all of them at once.
     */
    public Handler handler = new Handler();
    /**
     * Length of each reaction step in ms. A reaction on an existing overlay fades in over 1000 ms,
     * then reverses and shows the icon, then clears the icon 1000 ms later, so about 2000 ms in
     * all.
     */
    private static final int REACTION_TIME = 1000;
    /**
     * Converted to pixels in onViewCreated as dp * density + 0.5, truncated, which rounds to the
     * nearest pixel; at density 1.5 this gives 5 * 1.5 + 0.5 = 8 px.
     */
    private static final int PADDING_TOP_DP = 5;
    /**
     * At density 2.0 this gives 40 * 2 + 0.5 = 80.5, truncated to 80 px of bottom padding on
     * vgCamera.
     */
    private static final int PADDING_BOTTOM_DP = 40;
    /**
     * Passed to the engine through SetSelfviewScale when the selfview surface is created.
     */
    private static final float DEFAULT_SELF_VIEW_SCALE = 0.25f;
    /**
     * Shared by two timers: the footer auto-hide period and the delay before the selfview buttons
     * hide again.
     */
    private static final int DURATION = 5000;
    /**
     * Duration in ms of the translation animations that slide the footer and the selfview
     * container together.
     */
    private static final int FOOTER_DURATION = 300;
    /**
     * Holds one entry per overlay view currently added to vgCamera, each bound to a peer.
     * addRendererRect appends, clearRenderRects empties it, and the cell and reaction handlers
     * look up the first entry with a matching peer id.
     */
    private final ArrayList<ConferencePeerVideoScreen> conferencePeerVideoScreens = new ArrayList<>();
    /**
     * Compared against the default fragment_conference layout in onViewCreated to decide whether
     * the built-in UI is built.
     */
    private int contentLayoutId;
    /**
     * This is the parent container handed to onCreateView, not the inflated view. The
     * empty-conference placeholder is added to and removed from this parent, beside the fragment's
     * own view.
     */
    private ViewGroup mainLayout;
    private FragmentTransaction transaction;
    private ViewGroup vgCamera;
    private GfxLayout customGfxLayout;
    /**
     * Captured when the GFX fragment is added and later reused as the placeholder's layout params,
     * so the placeholder covers the same area as vgCamera.
     */
    private ViewGroup.LayoutParams vgCameraParams;
    private GFXFragment gfxFragment;
    private ViewGroup selfViewContainer;
    private GFXSelfviewSurface gfxSelfviewSurface;
    private View selfViewButtons;
    private FrameLayout footerContainer;
    private IConferenceFooterView footer;
    private View audioList;
    private ConferenceAudioView conferenceAudioView;
    /**
     * Drawable ids for footer button 255 when the player is muted or unmuted. updateAudioIcon
     * replaces both with the icons of the current output device type.
     */
    private int muteIcon = R.drawable.ic_dyn_arrow_off;
    private int audioIcon = R.drawable.ic_dyn_arrow;
    private TextView emptyTextView;
    /**
     * Peer id compared in updateUsers; once that peer is marked as out of the conference, the id
     * is reset to an empty string and the dialog is dismissed.
     */
    private String currentPeerDialog;
    /**
     * Inflated lazily by initEmptyInVoiceLayout and reused afterwards; addEmptyInVoiceLayout
     * dereferences it, so that method must have run first.
     */
    private View emptyInVoice = null;
    /**
     * While false, the next EventSelfviewSize during a conference calls resizeSelfViewChild.
     */
    private boolean selfViewAlreadyResized = false;
    /**
     * Mirrors whether the footer is slid in. Taps on vgCamera read it to choose between hide and
     * show, and the auto-hide runnable reads it before hiding.
     */
    private boolean isFooterVisible = true;
    /**
     * While true, the auto-hide loop skips hiding the footer. Every footer button click sets it,
     * and the actions reset it when they finish or need no further input.
     */
    private boolean cancelHideFooter = false;
    private Runnable hideFooterRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides only a footer that is shown and whose auto-hide is not suspended by a pending
            // footer action.
            if (isFooterVisible && !cancelHideFooter) {
                hideFooter();
            }
            // The runnable reposts itself on every run, so once initFooter schedules it, it fires
            // every DURATION (5000 ms) until onDestroy removes it. cancelHideFooter only skips the
            // hide; it does not stop the rescheduling.
            handler.postDelayed(hideFooterRunnable, DURATION);
        }
    };

    /**
     * Used by the system when it recreates the fragment; the layout ID then comes back with the
     * arguments.
     */
    public ConferenceFragment() {
        // The default layout is the one that makes onViewCreated build the built-in UI.
        this(com.prilavel.sdk.R.layout.fragment_conference);
    }

    public ConferenceFragment(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID_ARGS_KEY, contentLayoutId);
        setArguments(bundle);
        // Runs before any view exists, using whatever currentPeerDialog holds at construction.
        updateUsers();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.mainLayout = container;
        // Reread from the arguments rather than the field, so an instance created by the system
        // inflates the layout that was saved with it.
        contentLayoutId = requireArguments().getInt(LAYOUT_ID_ARGS_KEY);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(contentLayoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the default layout gets the selfview, GFX fragment, footer and audio list. A custom
        // layout still gets the placeholder logic and the event handling.
        if (contentLayoutId == com.prilavel.sdk.R.layout.fragment_conference) {
            initDefaultUi(view);
            // Android TV mode keeps vgCamera without the extra top and bottom padding.
            if (!ConfigurationHelper.isAndroidTvMode()) {
                if (vgCamera != null) {
                    float density = getResources().getDisplayMetrics().density;
                    int paddingTop = (int) (PADDING_TOP_DP * density + 0.5f);
                    int paddingBottom = (int) (PADDING_BOTTOM_DP * density + 0.5f);
                    vgCamera.setPadding(0, paddingTop, 0, paddingBottom);
                }
            }
        }
        // The placeholder is settled before the fragment registers for events. The full peer list,
        // including the local user, is then handed to the SDK to compute custom layouts.
        ArrayList<PeerConference> peers = initEmptyInVoiceLayout();
        // Registration happens here and again in onResume. onResume checks EventBus.isRegistered
        // first, since registering a subscriber twice on EventBus throws.
        GFXStateController.Get().Register(this);
        EventBus.getDefault().register(this);
        PrilaVelSDK.getInstance().onCalculateCustomLayouts(peers);
    }

    /**
     * The order of steps matters. The selfview surface must exist before initSelfViewButtons,
     * which attaches a click listener to it. goneIconChild needs the inflated buttons. vgCamera
     * must be set before the footer and the placeholder use it.
     */
    private void initDefaultUi(@NonNull View view) {
        selfViewContainer =
                view.findViewById(com.prilavel.sdk.R.id.selfViewContainer);
        addGFXSelfViewSurface(selfViewContainer);
        initSelfViewButtons();
        goneIconChild();
        vgCamera = view.findViewById(com.prilavel.sdk.R.id.gfxf_fragment);
        addGFXFragment(vgCamera);
        // A tap anywhere on the camera area toggles the footer between shown and hidden.
        vgCamera.setOnClickListener((v) -> {
            if (isFooterVisible) {
                hideFooter();
            } else {
                showFooter();
            }
        });
        audioList = view.findViewById(com.prilavel.sdk.R.id.audioList);
        conferenceAudioView = view.findViewById(com.prilavel.sdk.R.id.conferenceAudioView);
        // The shared layout starts with the device list itself hidden; this screen shows and
        // hides its wrapper instead.
        audioList.setVisibility(View.GONE);
        conferenceAudioView.setVisibility(View.VISIBLE);
        initFooter(view);
    }


    /**
     * Builds the footer view in code and adds it at full width inside the footer container. It
     * then sets the initial button icons and starts the auto-hide loop, whose first run comes 5000
     * ms later.
     */
    private void initFooter(@NonNull View view) {
        footerContainer = view.findViewById(com.prilavel.sdk.R.id.footer);
        footer = new ConferenceFooterView(requireContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        footerContainer.addView((View) footer, lp);
        initFooterButtons();
        handler.postDelayed(hideFooterRunnable, DURATION);
    }

    /**
     * Forces the icons of footer buttons 254 and 253 from the permission flags in CallCast; each
     * gets true when the matching permission is missing.
     */
    private void initFooterButtons() {
        if (footerContainer == null && footer == null) {
            return;
        }
        footer.forceUpdateTheIcon(254, !CallCast.cameraAllowed);
        footer.forceUpdateTheIcon(253, !CallCast.audioAllowed);
    }

    /**
     * Slides the footer back to its laid-out position, and moves the selfview container with it so
     * the two keep their relative spacing.
     */
    private void showFooter() {
        if (footerContainer == null && footer == null) {
            return;
        }
        isFooterVisible = true;
        footerContainer.animate().translationY(0)
                .setDuration(FOOTER_DURATION);
        if (selfViewContainer != null) {
            selfViewContainer.animate().translationY(0)
                    .setDuration(FOOTER_DURATION);
        }
    }

    /**
     * Slides the footer down by its own current height. For example, with a 120 px footer, both
     * the footer and the selfview container move down 120 px. Before the footer is laid out its
     * height is 0, so nothing visibly moves.
     */
    private void hideFooter() {
        if (footerContainer == null && footer == null) {
            return;
        }
        isFooterVisible = false;
        int height = footerContainer.getHeight();
        footerContainer.animate().translationY(height).setDuration(FOOTER_DURATION);
        if (selfViewContainer != null) {
            selfViewContainer.animate().translationY(height)
                    .setDuration(FOOTER_DURATION);

        }
    }

    /**
     * Asks the engine to fill a fresh list with conference peers, then counts those whose id
     * differs from the local profile id. Peers with a null id still count. For example, [me, A]
     * gives 1 and removes the placeholder, while [me] gives 0 and shows it. The returned list
     * still contains the local user.
     */
    private ArrayList<PeerConference> initEmptyInVoiceLayout() {
        ArrayList<PeerConference> conferencePeers = new ArrayList<>();
        getJniManager().UpdateConferencePeerList(conferencePeers);
        String myId = MyProfile.getMyId();
        int count = conferencePeers.size();
        for (PeerConference peer : conferencePeers) {
            String peerId = peer.getPeerId();
            if (peerId != null) {
                if (peerId.equals(myId)) {
                    count--;
                }
            }
        }
        // The placeholder is inflated once, so the layout events can show it later too.
        if (emptyInVoice == null) {
            emptyInVoice = getLayoutInflater().inflate(R.layout.empty_invoice_list_view, null);
            emptyTextView = emptyInVoice.findViewById(R.id.empty_text);
        }
        if (count <= 0) {
            // With no other peer present it shows the no_participants text (case 1).
            addEmptyInVoiceLayout(getEmptyStringId(1));
        } else {
            // Removing a view that is not a child of the group leaves the group unchanged, so this
            // is harmless when the placeholder was never shown.
            mainLayout.removeView(emptyInVoice);
        }
        return conferencePeers;
    }


    /**
     * Re-registers after onPause unregistered. It then asks the audio and video managers to
     * broadcast their current state, so the event handlers refresh the footer and the selfview.
     */
    @Override
    public void onResume() {
        TraceHelper.traceActivityLifeCycle();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        GFXStateController.Get().Register(this);
        PrilavelAudioManager.Instance().BroadcastMuteState();
        VideoDeviceManager.Instance().RequestVideoState();
        // The player is muted unless the audio device controller reports the speaker as enabled by
        // default. Each resume re-applies this default, recorded with cause USER.
        PrilavelAudioManager.Instance().MutePlayer(!PrilaVelSDK.getAudioDeviceController().isSpeakerEnabledByDefault(), DeviceConfig.DeviceChangingCause.USER);
        super.onResume();
    }

    /**
     * Unregisters both listeners and hides every peer overlay while the screen is not in the
     * foreground. EventHideShowRender or a new layout makes them visible again.
     */
    @Override
    public void onPause() {
        TraceHelper.traceActivityLifeCycle();
        GFXStateController.Get().Unregister(this);
        EventBus.getDefault().unregister(this);
        setRendererVisibilityGone();
        super.onPause();
    }

    /**
     * Stops every pending handler callback, then drops view references. Handlers that run late see
     * null and return early.
     */
    @Override
    public void onDestroy() {
        GFXStateController.Get().Unregister(this);
        EventBus.getDefault().unregister(this);
        // Ends the footer loop and the pending reaction steps, which need the fragment's context.
        handler.removeCallbacksAndMessages(null);
        // Clears sticky events on the default bus for all subscribers, not only for this fragment.
        EventBus.getDefault().removeAllStickyEvents();
        gfxFragment = null;
        vgCamera = null;
        emptyInVoice = null;
        gfxSelfviewSurface = null;
        selfViewContainer = null;
        super.onDestroy();
    }

    /**
     * Swaps the selfview container's width and height on every configuration change it receives;
     * for example, 120x160 becomes 160x120.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        changeSelfViewLayoutParams();
        super.onConfigurationChanged(newConfig);
    }


    //// EVENTS ////
    public void onEventMainThread(EventUpdatePeerList event) {
        AppLogger.i(TAG, "EventUpdatePeerList");
        updateUsers();
        ArrayList<PeerConference> peers = initEmptyInVoiceLayout();
        PrilaVelSDK.getInstance().onCalculateCustomLayouts(peers);
    }

    /**
     * Maps footer button event types to actions: 0 toggles the microphone, 1 the camera, 3 hangs
     * up, 9 toggles the audio list, 11 opens extra buttons, 14 and 16 toggle player mute, and 15
     * switches the selfview. Any other type only shows the footer.
     */
    public void onEventMainThread(EventConferenceButtonClick event) {
        AppLogger.i(TAG, "EventConferenceButtonClick type " + event.getEventType());
        // Any footer button press shows the footer and suspends auto-hide until an action sets
        // cancelHideFooter back to false; the speaker toggle and unknown buttons do so at once.
        cancelHideFooter = true;
        showFooter();
        switch (event.getEventType()) {
            case 0:
                onSwitchMic();
                break;
            case 1:
                onSwitchCamera();
                break;
            case 3:
                onHangupClick();
                break;
            case 9:
                openAudioSettings();
                break;
            case 11:
                openMoreSettings();
                break;
            case 14:
            case 16:
                PrilavelAudioManager.Instance().MutePlayerSwitch();
                cancelHideFooter = false;
                break;
            case 15:
                switchSelfViewMode(event.isSelfviewVisible());
                break;
            default:
                cancelHideFooter = false;
                break;
        }

    }

    /**
     * Toggles the audio device list wrapper. Opening it refreshes the list and tints button 255
     * with transparent40, and leaves auto-hide suspended while the list is open. Closing it
     * restores the full_transparent tint and resumes auto-hide. A tap on the wrapper calls this
     * method again, so it closes the list. Requires the default UI, since audioList and
     * conferenceAudioView come from initDefaultUi.
     */
    private void openAudioSettings() {
        if (footer == null) {
            return;
        }
        if (audioList.getVisibility() == View.GONE) {
            audioList.setVisibility(View.VISIBLE);
            conferenceAudioView.notifyDataSetChanged();
            footer.getButton(255)
                    .setBackgroundColor(ContextCompat.getColor(
                            requireContext(),
                            R.color.transparent40)
                    );
        } else {
            footer.getButton(255)
                    .setBackgroundColor(ContextCompat.getColor(
                            requireContext(),
                            R.color.full_transparent)
                    );
            audioList.setVisibility(View.GONE);
            cancelHideFooter = false;
        }
        audioList.setOnClickListener((v) -> {
            openAudioSettings();
        });
    }

    /**
     * Looks up settings_btn from the footer's root view. With SDK custom buttons, it collapses
     * conferenceMoreView to 0x0 and shows a PopupMenu anchored on that button, one item per custom
     * button. Without custom buttons, the settings view is made unclickable and auto-hide resumes
     * at once.
     */
    private void openMoreSettings() {
        View settings = footer.getView().getRootView().findViewById(R.id.settings_btn);
        ArrayList<TCSDKExtraButton> customButtons = PrilaVelSDK.getInstance().getCustomButtons();
        if (customButtons != null && !customButtons.isEmpty()) {
            settings.setClickable(true);
            requireActivity()
                    .findViewById(com.prilavel.sdk.R.id.conferenceMoreView)
                    .setLayoutParams(new LinearLayout.LayoutParams(0, 0));

        } else {
            settings.setClickable(false);
            cancelHideFooter = false;
            return;
        }
        PopupMenu menu = new PopupMenu(requireActivity(), settings);
        for (int i = 0; i < customButtons.size(); i++) {
            TCSDKExtraButton buttonData = customButtons.get(i);
            menu.getMenu().add(buttonData.getATitle());
            // Items are added in list order, so getItem(i) returns the item just added. A click
            // runs that button's action with the settings view as its argument, then lets the
            // footer auto-hide again.
            menu.getMenu().getItem(i).setOnMenuItemClickListener((item) -> {
                buttonData.getAAction().onClick(settings);
                cancelHideFooter = false;
                return true;
            });
        }
        // Stays true while the menu is open; in this method only an item click sets it back to
        // false.
        cancelHideFooter = true;
        menu.show();
    }

    public void onEventMainThread(SurfaceLoadedEvent event) {
        AppLogger.i(TAG, "SurfaceLoadedEvent");
        updateUsers();
    }

    /**
     * Opens the bottom menu for the long-tapped peer, passing its id under
     * MENU_DIALOG_PEER_ID_EXTRA together with the values 12 and false unchanged.
     */
    public void onEventMainThread(EventConferenceLongTap event) {
        AppLogger.i(TAG, "EventConferenceLongTap");
        Bundle args = new Bundle();
        args.putString("MENU_DIALOG_PEER_ID_EXTRA", event.PeerId);
        MenuBottomFragment.showMenuDialog(
                getActivity(),
                12,
                args, false
        );
    }

    public void onEventMainThread(EventDeviceStatusChangedConference event) {
        AppLogger.i(TAG, "EventDeviceStatusChangedConference");
        updateUsers();
        // Removing the sticky copy keeps this event from being redelivered when the fragment
        // registers again in onResume.
        EventBus.getDefault().removeStickyEvent(event);
    }

    ///// UPDATE VIDEO SCREEN /////
    public void onEventMainThread(EventUserCellChanged event) {
        AppLogger.i(TAG, "EventUserCellChanged");
        if (vgCamera == null) {
            return;
        }
        for (ConferencePeerVideoScreen conferencePeerVideoScreen :
                conferencePeerVideoScreens) {
            if (conferencePeerVideoScreen.getPeerId().equals(event.Cell.Id)) {
                conferencePeerVideoScreens.remove(conferencePeerVideoScreen);
                vgCamera.removeView(conferencePeerVideoScreen.getView());
                // The break right after remove matters, because continuing a for-each loop over an
                // ArrayList after removing from it throws ConcurrentModificationException.
                break;
            }
        }
        addRendererRect(event.Cell.UIZone, event.Cell.Id);
    }

    /**
     * Shows a peer reaction. A peer with an overlay gets a two-step animation inside that overlay.
     * A peer without one gets a floating avatar badge at the bottom end of vgCamera. LS_NONE does
     * nothing on either path.
     */
    public void onEventMainThread(EventReactionArrivedOff event) {
        AppLogger.i(TAG, "EventReactionArrivedOff");
        if (vgCamera == null) {
            return;
        }
        ConferencePeerVideoScreen currentReactionScreen = null;
        for (ConferencePeerVideoScreen currentConferencePeerVideoScreen :
                conferencePeerVideoScreens) {
            if (currentConferencePeerVideoScreen.getPeerId().equals(event.peerId)) {
                currentReactionScreen = currentConferencePeerVideoScreen;
                break;
            }
        }
        if (currentReactionScreen != null && event.status != LeruaStatus.LS_NONE) {
            // The transition runs from full_transparent to half_transparent. At t=0 it starts, at
            // t=1000 ms it reverses and sets the status icon, and at t=2000 ms the icon is
            // replaced with a transparent drawable.
            TransitionDrawable backgroundReaction = new TransitionDrawable(new Drawable[]{
                    AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.background_full_transparent),
                    AppCompatResources.getDrawable(
                            requireContext(),
                            R.drawable.background_half_transparent)
            });
            currentReactionScreen.getView().findViewById(R.id.c).setBackground(backgroundReaction);
            backgroundReaction.startTransition(REACTION_TIME);
            ConferencePeerVideoScreen finalCurrentReactionScreen = currentReactionScreen;
            handler.postDelayed(() -> {
                backgroundReaction.reverseTransition(REACTION_TIME);
                ((ImageView) finalCurrentReactionScreen.getView().findViewById(R.id.reaction_image))
                        .setImageDrawable(
                                VCEngine.appInfo().getGuiHelper().getLeruaStatusDrawable(event.status)
                        );
                handler.postDelayed(() -> {
                    ((ImageView) finalCurrentReactionScreen.getView().findViewById(R.id.reaction_image)).setImageDrawable(
                            AppCompatResources.getDrawable(
                                    requireContext(),
                                    R.drawable.background_full_transparent));
                }, REACTION_TIME);
            }, REACTION_TIME);
        } else if (currentReactionScreen == null && event.status != LeruaStatus.LS_NONE) {
            // The badge is a square with the side set by list_item_height, pinned to the bottom
            // end of its parent, and it shows the peer's avatar with the status drawable.
            View child = getLayoutInflater().inflate(R.layout.conference_reation_avatarview, null);
            float size = requireContext().getResources().getDimension(R.dimen.list_item_height);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) size, (int) size);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            child.setLayoutParams(params);
            AvatarView avatarView = child.findViewById(R.id.avatar);
            avatarView.setPeerId(event.peerId, avatarView.getWidth(), AvatarView.AvatarType.PEER);
            ImageView imageView = child.findViewById(R.id.reaction);
            imageView.setImageDrawable(
                    VCEngine.appInfo().getGuiHelper().getLeruaStatusDrawable(event.status)
            );
            vgCamera.addView(child);
            // Waits for the first layout so that ViewUtils.reactionAnim runs on a measured view.
            // The listener removes itself, so it fires once, and the badge is removed 11000 ms
            // after that layout.
            child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    child.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewUtils.reactionAnim(child);
                    handler.postDelayed(() -> {
                        // the fragment may have been destroyed meanwhile
                        if (vgCamera != null) {
                            vgCamera.removeView(child);
                        }
                    }, 11000);
                }
            });
        }
    }

    public void onEventMainThread(EventHideShowRender event) {
        if (event.hide) {
            setRendererVisibilityGone();
        } else {
            setRendererVisibilityVisible();
        }
    }

    /**
     * Rebuilds all overlays from a layout, one per cell. A null layout only clears the existing
     * overlays, and a missing vgCamera skips the rebuild entirely.
     */
    private void createRects(GfxLayout layout) {
        if (vgCamera == null) {
            return;
        }
        clearRenderRects();
        if (layout == null) {
            return;
        }
        GfxUserCell[] cells = layout.GetCells();
        for (GfxUserCell cell : cells) {
            addRendererRect(cell.UIZone, cell.Id);
        }
    }

    /**
     * Assumes vgCamera is non-null; createRects checks this before calling it.
     */
    private void clearRenderRects() {
        for (ConferencePeerVideoScreen screen : conferencePeerVideoScreens) {
            vgCamera.removeView(screen.getView());
        }
        conferencePeerVideoScreens.clear();
    }

    /**
     * A nonzero state shows the placeholder with the matching text, and state 0 removes it. The
     * sticky copy is removed so it is not replayed on the next registration.
     */
    public void onEventMainThread(EventVADPageStateChanged event) {
        AppLogger.i(TAG, "EventVADPageStateChanged");
        if (event.state != 0) {
            addEmptyInVoiceLayout(getEmptyStringId(event.state));
        } else {
            mainLayout.removeView(emptyInVoice);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Applies the same placeholder rule from the layout's VAD page state, for example state 3
     * shows no_one_on_podium. It then rebuilds the overlays from the layout's cells.
     */
    public void onEventMainThread(EventGfxLayout event) {
        AppLogger.i(TAG, "EventGfxLayout");
        if (event.GetLayout().GetVADPageState() != 0) {
            addEmptyInVoiceLayout(getEmptyStringId(event.GetLayout().GetVADPageState()));
        } else {
            mainLayout.removeView(emptyInVoice);
        }
        createRects(event.GetLayout());
    }

    //  uses with previous
    private int getEmptyStringId(int emptyCase) {
        // States 1 to 4 each have their own text; any other value, including 0 and negatives,
        // falls back to no_participants.
        switch (emptyCase) {
            case 1:
                return R.string.no_participants;
            case 2:
                return R.string.no_sharing_video;
            case 3:
                return R.string.no_one_on_podium;
            case 4:
                return R.string.no_others_on_podium;
            default:
                return R.string.no_participants;
        }
    }

    /**
     * Puts the placeholder over the camera area with the given text. It does nothing without
     * vgCamera, so it only acts in the default UI.
     */
    private void addEmptyInVoiceLayout(int emptyStringId) {
        if (vgCamera == null) {
            return;
        }
        // Removing before adding is required, because ViewGroup.addView throws
        // IllegalStateException for a view that already has a parent.
        mainLayout.removeView(emptyInVoice);
        emptyInVoice.setLayoutParams(vgCameraParams);
        mainLayout.addView(emptyInVoice);
        emptyTextView.setText(emptyStringId);
    }

    ///// SWITCH WINDOW MODE /////
    public void onEventMainThread(EventVideoModeChange event) {
        AppLogger.i(TAG, "EventVideoModeChange");
        // Only VIDEO_ZOOM zooms in; every other target mode unzooms.
        zoomPeerVideoScreen(event.toMode == CallVideoMode.VIDEO_ZOOM);
    }

    private void zoomPeerVideoScreen(boolean isZoomIn) {
        if (isZoomIn) {
            getJniManager().ZoomUser();
        } else {
            getJniManager().UnzoomUser();
        }
    }

    /**
     * Forwards the video enabled flag to onSwitchCameraApplied, which is empty here but public and
     * not final, so a subclass can react to it.
     */
    public void onEventMainThread(EventVideoManagerState event) {
        AppLogger.i(TAG, "EventVideoManagerState VideoEnabled = " + event.VideoEnabled);
        onSwitchCameraApplied(event.VideoEnabled);
    }

    ///// CONTROL PANEL LISTENERS /////
    public void onEventMainThread(EventAudioDeviceState event) {
        AppLogger.i(TAG, "EventAudioDeviceState RecorderIsMute " + event.RecorderIsMute);
        if (footerContainer != null && footer != null) {
            footer.getButton(255)
                    .setIcon(AppCompatResources.getDrawable(
                            requireContext(),
                            event.PlayerIsMute ? muteIcon : audioIcon
                    ));
            conferenceAudioView.setCheckDisableSpeakers(event.PlayerIsMute);
            if (event.RecorderIsMute) {
                footer.forceUpdateTheIcon(253, true);
            } else {
                footer.forceUpdateTheIcon(253, !CallCast.audioAllowed);
            }
            updateAudioIcon(event.CurrentPair);
            conferenceAudioView.setCheck(event.CurrentPair,true );
        }
        onSwitchMicApplied(event.RecorderIsMute);
        onMuteSpeakerApplied(event.PlayerIsMute);
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(EventAudioDeviceListChanged event) {
        AppLogger.i(TAG, "onEventMainThread");
        // A custom content layout has no device list.
        if (conferenceAudioView != null) {
            conferenceAudioView.resetList(event.fullList);
        }
    }

    /**
     * Marks the new pair in the device list and stores its icon ids; it does nothing without the
     * footer.
     */
    public void onEventMainThread(EventAudioPairChanged event) {
        AppLogger.i(TAG, "EventAudioPairChanged");
        if (footerContainer == null || footer == null) {
            return;
        }
        conferenceAudioView.setCheck(event.pair, event.enabled);
        updateAudioIcon(event.pair);
        conferenceAudioView.setCheck(event.pair,true);
    }

    /**
     * Stores icon ids only; the button itself changes on the next EventAudioDeviceState. A null
     * pair or output device keeps the previous icons.
     */
    private void updateAudioIcon(AudioDevicePair pair) {
        if (pair != null) {
            AudioDeviceDescriptor dev = pair.GetOutputDevice();
            if (dev != null) {
                audioIcon = dev.m_typeOut.getIconWithArrow();
                muteIcon = dev.m_typeOut.getIconMute();
            }
        }
    }

    ////// SELFVIEW //////
    public void onEventMainThread(EventSelfviewSize event) {
        AppLogger.i(TAG, "EventSelfViewSize");
        if (getConferenceManager().getCallState() != CallState.CONFERENCE) {
            return;
        }
        if (getConferenceManager().getRect() == null
                || getConferenceManager().getRect().height() != event.Rectangle.height()
                || getConferenceManager().getRect().width() != event.Rectangle.width()) {
            selfViewAlreadyResized = false;
        }
        if (!selfViewAlreadyResized) {
            resizeSelfViewChild();
        }
    }

    /**
     * Gives the overlay buttons the same LayoutParams object as the selfview surface, so both get
     * the same size inside the container.
     */
    public void resizeSelfViewChild() {
        // A custom content layout has no selfview surface.
        if (gfxSelfviewSurface == null) {
            return;
        }
        ViewGroup.LayoutParams params = gfxSelfviewSurface.getLayoutParams();
        if (selfViewButtons != null) {
            selfViewButtons.setLayoutParams(params);
        }
    }

    public void onEventMainThread(EventDotsSelectedChanged event) {
        AppLogger.i(TAG, "EventDotsSelectedChanged");
        // A selection of -1 switches the selfview off.
        if (event.selected == -1) {
            Log.d(TAG, "EventDotsSelectedChanged");
            switchSelfViewMode(false);
        }
    }

    public void onEventMainThread(EventCmdChangeCamera event) {
        Log.d(TAG, "EventCmdChangeCamera " + event.enable);
        // The command's enable flag directly picks whether the selfview is shown or hidden.
        switchSelfViewMode(event.enable);
    }

    //// GFX FRAGMENT ////
    public final void addGFXFragment(ViewGroup vgCameraLayout) {
        if (gfxFragment == null) {
            vgCamera = vgCameraLayout;
            vgCameraParams = vgCameraLayout.getLayoutParams();
            gfxFragment = new GFXFragment();
            transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(vgCameraLayout.getId(), gfxFragment).commit();
        } else {
            Log.d(TAG, "GFXFragment is already exist");
        }
    }

    /**
     * Removes the child GFX fragment and forgets it, so addGFXFragment can add a new one later.
     */
    public final void removeGFXFragment() {
        if (gfxFragment != null) {
            transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(gfxFragment).commit();
            gfxFragment = null;
        } else {
            Log.d(TAG, "GFXFragment is null");
        }
    }

    /**
     * Dismisses the open dialog once its peer is marked as no longer in the conference. An unknown
     * peer or an empty id leaves it unchanged.
     */
    private void updateUsers() {
        PeerConference peerConferenceDialog = MyProfile.getConferenceInterlocutors().findPeerById(currentPeerDialog);
        if (peerConferenceDialog != null && !currentPeerDialog.isEmpty()) {
            if (peerConferenceDialog.prNotInConference) {
                currentPeerDialog = "";
                EventBus.getDefault().post(new EventDismissDialog());
            }
        }
    }

    /**
     * Adds a transparent overlay the size of the cell's rect, for peers that are known in the
     * conference list. Phones clamp a negative top to 0, but TV mode keeps it: a rect with top -20
     * is placed at y=0 on a phone and at y=-20 on TV.
     */
    private void addRendererRect(Rect rect, String peerId) {
        PeerConference peerConference = MyProfile.getConferenceInterlocutors().findPeerById(peerId);
        if (peerConference == null || vgCamera == null) {
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                rect.width(),
                rect.height());
        final View child = getLayoutInflater().inflate(R.layout.view_transparent_video_window, null);
        child.setLayoutParams(params);
        float y = Math.max(rect.top, 0);
        if (ConfigurationHelper.isAndroidTvMode()) {
            y = rect.top;
        }
        child.setX(rect.left);
        child.setY(y);
        final ImageView imageView = child.findViewById(R.id.reaction_image);
        // After the first layout, the reaction image gets half the cell size, centered; a 640x360
        // cell gives a 320x180 image.
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                child.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RelativeLayout.LayoutParams reactionParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                reactionParams.width = rect.width() / 2;
                reactionParams.height = rect.height() / 2;
                reactionParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                imageView.setLayoutParams(reactionParams);
            }
        });
        vgCamera.addView(child);
        ConferencePeerVideoScreen peerVideoScreen
                = new ConferencePeerVideoScreen(
                peerConference,
                child,
                params.width);
        conferencePeerVideoScreens.add(peerVideoScreen);
    }

    /**
     * Shows every overlay again, after EventHideShowRender asks for it.
     */
    private void setRendererVisibilityVisible() {
        for (int i = 0; i < conferencePeerVideoScreens.size(); i++) {
            conferencePeerVideoScreens.get(i).getView()
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every overlay without removing it, so a later show restores the same set.
     */
    private void setRendererVisibilityGone() {
        for (int i = 0; i < conferencePeerVideoScreens.size(); i++) {
            conferencePeerVideoScreens.get(i).getView()
                    .setVisibility(View.GONE);
        }
    }

    //// GFX SELFVIEW ////
    public final void addGFXSelfViewSurface(ViewGroup container) {
        if (gfxSelfviewSurface == null) {
            selfViewContainer = container;
            int orientation = getResources().getConfiguration().orientation;
            if (selfViewContainer != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                changeSelfViewLayoutParams();
            }
            getJniManager().SetSelfviewBlurBackground(false);
            getJniManager().SetSelfviewScale(DEFAULT_SELF_VIEW_SCALE);
            gfxSelfviewSurface = new GFXSelfviewSurface(requireContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            selfViewContainer.addView(gfxSelfviewSurface, params);
            // Calls GFXStateController.ForceState for this callback right after the surface is
            // added.
            GFXStateController.Get().ForceState(this);
        } else {
            Log.d(TAG, "GFXSelfViewSurface is already exist");
        }
    }

    /**
     * Swaps the container's width and height in place; 90x160 becomes 160x90.
     */
    private void changeSelfViewLayoutParams() {
        if (selfViewContainer != null) {
            ViewGroup.LayoutParams params = selfViewContainer.getLayoutParams();
            int tmp = params.width;
            params.width = params.height;
            params.height = tmp;
            selfViewContainer.setLayoutParams(params);
        }
    }

    /**
     * Inflates the selfview overlay and hides its no_podium item. The top-left button flips the
     * camera. A tap on the surface shows the buttons when they are hidden and hides them when they
     * are shown.
     */
    private void initSelfViewButtons() {
        selfViewButtons = getLayoutInflater().
                inflate(R.layout.selfview, null);
        selfViewButtons.findViewById(R.id.no_podium).setVisibility(View.GONE);
        ImageButton btnSwitchCamView = selfViewButtons.findViewById(R.id.top_left);
        btnSwitchCamView.setOnClickListener((v) -> onFlipCamera());
        selfViewContainer.removeView(selfViewButtons);
        selfViewContainer.addView(selfViewButtons);
        gfxSelfviewSurface.setOnClickListener((v) -> {
            handleControlPanelsVisibilityChanges(selfViewButtons.getVisibility() != View.VISIBLE);
        });
    }

    /**
     * Hides the right-hand corner buttons and their labels, leaving the top-left flip button.
     */
    private void goneIconChild() {
        if (selfViewButtons != null) {
            selfViewButtons.findViewById(R.id.bottom_right).setVisibility(View.GONE);
            selfViewButtons.findViewById(R.id.top_right).setVisibility(View.GONE);
            selfViewButtons.findViewById(R.id.bottom_right_label).setVisibility(View.GONE);
            selfViewButtons.findViewById(R.id.top_right_label).setVisibility(View.GONE);
        }
    }

    /**
     * Removes the surface from the given container and forgets it, so addGFXSelfViewSurface can
     * create a new one.
     */
    public final void removeGFXSelfViewSurface(ViewGroup container) {
        if (gfxSelfviewSurface != null) {
            container.removeView(gfxSelfviewSurface);
            gfxSelfviewSurface = null;
        } else {
            Log.d(TAG, "GFXSelfViewSurface is null");
        }
    }

    ///// BUTTON PRESS /////
    public void onHangupClick() {
        // Ends the call through the SDK and then closes the host activity.
        PrilaVelSDK.getInstance().hangup();
        requireActivity().finish();
    }

    /**
     * Proceeds only when isNeedCheckPermission returns true. With the camera permission, it
     * toggles camera mute and resumes auto-hide. Without it, it requests CAMERA with
     * REPEATED_AUDIO_REQUEST, and auto-hide stays suspended.
     */
    public final void onSwitchCamera() {
        if (!PrilaVelSDK.getInstance().isNeedCheckPermission()) return;
        if (CallCast.cameraAllowed) {
            cancelHideFooter = false;
            PrilaVelSDK.getInstance().muteCamera(!PrilaVelSDK.getInstance().isCameraMuted());
        } else {
            ActivityCompat.requestPermissions(
                    requireActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    CallCast.REPEATED_AUDIO_REQUEST);
        }
    }

    public void onSwitchCameraApplied(boolean isVideoEnabled) {

    }

    /**
     * Same flow for the microphone: it toggles mute when audio is allowed, and otherwise requests
     * RECORD_AUDIO with REPEATED_AUDIO_REQUEST.
     */
    public final void onSwitchMic() {
        if (!PrilaVelSDK.getInstance().isNeedCheckPermission()) return;
        if (CallCast.audioAllowed) {
            cancelHideFooter = false;
            PrilaVelSDK.getInstance().muteMicrophone(!PrilaVelSDK.getInstance().isMicrophoneMuted());
        } else {
            ActivityCompat.requestPermissions(requireActivity(),
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    CallCast.REPEATED_AUDIO_REQUEST);
        }
    }

    public void onSwitchMicApplied(boolean isRecorderMute) {

    }

    public void onMuteSpeakerApplied(boolean isPlayerMute) {

    }

    public final void onFlipCamera() {
        VideoDeviceManager.Instance().SwitchCamera();
    }

    @Override
    public String GetListenerName() {
        // Reports the runtime class name, so a subclass registers under its own name.
        return getClass().getSimpleName();
    }

    @Override
    public void OnRenderReady(boolean isReady) {
    }

    @Override
    public void OnRenderAndCameraReady(boolean isReady) {
        // Readiness of both render and camera shows the full selfview, and loss of readiness hides
        // it.
        switchSelfViewMode(isReady);
    }

    /**
     * Switches the surface between full and none mode, shows or hides it, and updates the overlay
     * buttons. Without a footer the icon update is skipped; otherwise button 254 gets true while
     * the selfview is hidden.
     */
    private void switchSelfViewMode(boolean visible) {
        if (gfxSelfviewSurface != null) {
            if (visible) {
                gfxSelfviewSurface.setModeFull();
            } else {
                gfxSelfviewSurface.setModeNone();
            }
            gfxSelfviewSurface.show(visible);
            handleControlPanelsVisibilityChanges(visible);
            if (footerContainer == null || footer == null) {
                return;
            }
            footer.forceUpdateTheIcon(254, !visible);
        }
    }

    /**
     * Buttons are shown only when asked and when the device is not in TV mode and the camera is
     * allowed. Each show posts its own hide 5000 ms later on a new main-looper Handler, not on the
     * fragment's handler.
     */
    private void handleControlPanelsVisibilityChanges(boolean statusVisible) {
        if (selfViewButtons == null) {
            return;
        }
        if (statusVisible && !ConfigurationHelper.isAndroidTvMode()
                && CallCast.cameraAllowed) {
            selfViewButtons.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                selfViewButtons.setVisibility(View.GONE);
            }, DURATION);
        } else {
            selfViewButtons.setVisibility(View.GONE);
        }
    }

    /**
     * Fetched from the engine on each call rather than cached in a field.
     */
    private JniMethodConvention getJniManager() {
        return VCEngine.getManagers().getAppLogic().getJniManager();
    }

    /**
     * Looked up on each call; EventSelfviewSize calls it several times per event.
     */
    private IConferenceManager getConferenceManager() {
        return VCEngine.getManagers().getAppLogic().getConferenceManager();
    }


}
