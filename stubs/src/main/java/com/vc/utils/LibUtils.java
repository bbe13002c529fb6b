/* Stand-in for the maker's closed engine (com.vc.*): engine helpers: log out, a peer's status, name and participant info. */
package com.vc.utils;

import com.vc.data.conference.ParticipantsStorage;
import com.vc.data.contacts.ContactInfo;
import com.vc.data.contacts.MyProfile;
import com.vc.data.contacts.PeerConference;
import com.vc.data.enums.PeerStatus;
import com.vc.events.EventLogoutNotify;
import com.vc.intent.EventLogout;
import com.vc.interfaces.IConferenceManager;
import com.vc.jnilib.FSM;
import com.vc.model.Participant;
import com.vc.model.VCEngine;
import com.vc.server.StandInServer;

public final class LibUtils {
    private static final LibUtils INSTANCE = new LibUtils();

    private LibUtils() {
    }

    public static LibUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the user out when logged in: a call still up is ended, the connection stays (FSM
     * login), my profile and contacts are cleared, and the logout is posted.
     */
    public void logOut(boolean byUser, boolean enableAutoLogin) {
        if (!FSM.isLoggedIn(FSM.GetRealState())) return;
        IConferenceManager conference = VCEngine.getManagers().getAppLogic().getConferenceManager();
        if (!conference.isIdle()) conference.finishCall(false, false);
        StandInServer.get().logout();
        FSM.SetState(FSM.State.login);
        MyProfile.clear();
        VCEngine.getManagers().getData().getContactsManager().Clear();
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventLogoutNotify());
        de.greenrobot.event.EventBus.getDefault().post(new EventLogout());
    }

    /** The peer's status as a PeerStatus code; UNDEFINED for one not in my contacts. */
    public int getStatus(String peerId) {
        ContactInfo contact = VCEngine.getManagers().getData().getContactsManager().GetContact(peerId);
        if (contact == null || contact.GetStatus() == null) return PeerStatus.UNDEFINED.toInt();
        return contact.GetStatus().toInt();
    }

    /** The contact's display name, mine for my id, else the id itself. */
    public String getDisplayName(String peerId) {
        if (peerId == null) return "";
        if (!peerId.isEmpty() && peerId.equals(MyProfile.getMyId()) && !MyProfile.getDisplayName().isEmpty()) {
            return MyProfile.getDisplayName();
        }
        ContactInfo contact = VCEngine.getManagers().getData().getContactsManager().GetContact(peerId);
        if (contact != null && contact.GetDisplayName() != null && !contact.GetDisplayName().isEmpty()) {
            return contact.GetDisplayName();
        }
        return peerId;
    }

    public Participant getParticipantInfo(String peerId) {
        PeerConference peer = ParticipantsStorage.INSTANCE.findPeerById(peerId);
        return new Participant(peerId, peer != null && peer.isLeader());
    }
}
