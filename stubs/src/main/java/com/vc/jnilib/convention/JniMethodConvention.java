/* Stand-in for the maker's closed engine (com.vc.*): the engine's command surface: status, calls, podium, renderer pages. */
package com.vc.jnilib.convention;

import android.view.MotionEvent;

import com.vc.data.conference.ParticipantsStorage;
import com.vc.data.contacts.MyProfile;
import com.vc.data.contacts.PeerConference;
import com.vc.data.enums.CallState;
import com.vc.data.enums.PresenceStatus;
import com.vc.events.EventGfxLayout;
import com.vc.interfaces.IConferenceManager;
import com.vc.jnilib.FSM;
import com.vc.jnilib.data.GfxLayout;
import com.vc.jnilib.data.GfxUserCell;
import com.vc.model.EngineConferenceManager;
import com.vc.model.VCEngine;
import com.vc.server.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class JniMethodConvention {
    /** Page 0 is the engine's own page; custom pages are added next to it. */
    private static final int DEFAULT_PAGE = 0;

    private volatile int myStatus = PresenceStatus.UNDEFINED.toInt();
    private volatile boolean chatV1;
    private volatile boolean vadPageEnabled = true;
    private volatile boolean vadPageActive;
    private volatile boolean roundedCorners;
    private volatile boolean drawVad = true;
    private volatile boolean selfviewBlurBackground;
    private volatile float selfviewScale = 1f;
    private volatile boolean zoomed;

    private final TreeMap<Integer, GfxLayout> customPages = new TreeMap<>();
    private int currentPage = DEFAULT_PAGE;

    // ---- status and chat ----

    public void SetMyStatus(int status) {
        myStatus = status;
        MyProfile.GetContact().SetStatus(PresenceStatus.fromInt(status));
        StandInServer.get().setMyStatus(PresenceStatus.fromInt(status));
    }

    public void ForceChatV1() {
        chatV1 = true;
    }

    /** Drops the instance part of a linked instance's id: "user@host/instance" gives "user@host". */
    public String RemoveInstance(String peerId) {
        if (peerId == null) return "";
        int at = peerId.indexOf('@');
        int slash = peerId.indexOf('/', Math.max(at, 0));
        return slash >= 0 ? peerId.substring(0, slash) : peerId;
    }

    // ---- calls ----

    /** Accepts the incoming call; false when no call is coming in. */
    public boolean InviteAccept() {
        EngineConferenceManager conference = VCEngine.getManagers().getAppLogic().getConferenceManager();
        CallState state = conference.getCallState();
        if (state != CallState.RECEIVE_CALL && state != CallState.RECEIVE_CALL_FAKE) return false;
        // the caller hears of it; the call is up with the caller as its participant
        conference.connected();
        return true;
    }

    /** Hangs up whatever call is up; true when the command could be sent. */
    public boolean HangupStack(boolean forAll) {
        IConferenceManager conference = VCEngine.getManagers().getAppLogic().getConferenceManager();
        if (!conference.isIdle()) {
            conference.finishCall(forAll, true);
        }
        return FSM.isConnected(FSM.GetRealState());
    }

    public void AcceptRecordRequest(String peerId) {
        StandInServer.get().recordAnswer(peerId, true);
    }

    public void RejectRecordRequest(String peerId) {
        StandInServer.get().recordAnswer(peerId, false);
    }

    // ---- podium and participants ----

    public void GotoPodium() {
        // puts me on the podium locally
        setOnPodium(MyProfile.getMyId(), true);
    }

    public void LeaveFromPodium() {
        // takes me off the podium locally
        setOnPodium(MyProfile.getMyId(), false);
    }

    public void InviteToPodium(String peerId) {
        // reaches the stand-in server, which asks the peer
        StandInServer.get().inviteToPodium(peerId);
    }

    public void KickFromPodium(String peerId) {
        // takes the peer off the podium locally
        setOnPodium(peerId, false);
    }

    public void KickPeer(String peerId) {
        // reaches the stand-in server, which removes the peer from the conference
        StandInServer.get().kick(peerId);
    }

    public void AddToBanList(String peerId) {
        // reaches the stand-in server, which refuses the peer my conference from then on
        StandInServer.get().ban(peerId);
    }

    /** Fills the list with the current conference's participants. */
    public void UpdateConferencePeerList(ArrayList<PeerConference> peers) {
        peers.clear();
        peers.addAll(MyProfile.getConferenceInterlocutors().getImageOfContacts());
    }

    private static void setOnPodium(String peerId, boolean onPodium) {
        PeerConference peer = ParticipantsStorage.INSTANCE.findPeerById(peerId);
        if (peer != null) peer.setOnPodium(onPodium);
    }

    // ---- renderer ----

    public void SetVADPageEnabled(boolean enabled) {
        vadPageEnabled = enabled;
    }

    public void SetVADPageActive(boolean active) {
        vadPageActive = active;
    }

    public void SetRoundedCorners(boolean rounded) {
        roundedCorners = rounded;
    }

    public void SetDrawVAD(boolean draw) {
        drawVad = draw;
    }

    public void SetSelfviewBlurBackground(boolean blur) {
        selfviewBlurBackground = blur;
    }

    public void SetSelfviewScale(float scale) {
        selfviewScale = scale;
    }

    public void ZoomUser() {
        zoomed = true;
    }

    public void UnzoomUser() {
        zoomed = false;
    }

    public void ProcessMotionEvent(MotionEvent event) {
        // the renderer's gestures; the stand-in draws nothing
    }

    /** Adds or replaces the custom page with the layout's number; applied at once if shown. */
    public void SetCustomPage(GfxLayout layout) {
        if (layout == null) return;
        boolean shown;
        synchronized (customPages) {
            customPages.put(layout.GetPageNumber(), layout);
            shown = layout.GetPageNumber() == currentPage;
        }
        if (shown) apply(layout);
    }

    public void ShowPage(int pageNumber, int animation) {
        GfxLayout layout;
        synchronized (customPages) {
            currentPage = pageNumber;
            layout = pageLayout(pageNumber);
        }
        apply(layout);
    }

    /** Moves to the next or previous page; stays at the first or last one. */
    public void SwipePage(boolean forward) {
        GfxLayout layout;
        synchronized (customPages) {
            List<Integer> pages = pageNumbers();
            int position = pages.indexOf(currentPage);
            int next = forward ? Math.min(position + 1, pages.size() - 1) : Math.max(position - 1, 0);
            currentPage = pages.get(next);
            layout = pageLayout(currentPage);
        }
        apply(layout);
    }

    /** Removes a custom page; when it was shown, the page before it is shown. */
    public void RemoveCustomPage(int pageNumber) {
        GfxLayout layout = null;
        synchronized (customPages) {
            if (customPages.remove(pageNumber) == null) return;
            if (currentPage == pageNumber) {
                Integer before = customPages.lowerKey(pageNumber);
                currentPage = before != null ? before : DEFAULT_PAGE;
                layout = pageLayout(currentPage);
            }
        }
        if (layout != null) apply(layout);
    }

    private List<Integer> pageNumbers() {
        List<Integer> pages = new ArrayList<>();
        pages.add(DEFAULT_PAGE);
        for (Integer page : customPages.keySet()) {
            if (page != DEFAULT_PAGE) pages.add(page);
        }
        if (!pages.contains(currentPage)) pages.add(currentPage);
        java.util.Collections.sort(pages);
        return pages;
    }

    private GfxLayout pageLayout(int pageNumber) {
        GfxLayout custom = customPages.get(pageNumber);
        return custom != null ? custom : new GfxLayout(pageNumber, 0, new GfxUserCell[0]);
    }

    private static void apply(GfxLayout layout) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventGfxLayout(layout));
        de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventGfxLayout(layout));
    }
}
