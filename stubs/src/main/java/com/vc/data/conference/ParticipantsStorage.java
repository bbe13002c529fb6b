/* Stand-in for the maker's closed engine (com.vc.*): the participants of the current conference, with observers; a change is also posted as EventUpdatePeerList. */
package com.vc.data.conference;

import android.os.Handler;
import android.os.Looper;

import com.vc.data.contacts.MyProfile;
import com.vc.data.contacts.PeerConference;
import com.vc.intent.EventUpdatePeerList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ParticipantsStorage {
    public static final ParticipantsStorage INSTANCE = new ParticipantsStorage();

    private final List<PeerConference> participants = new ArrayList<>();
    private final List<ParticipantsObserver> observers = new CopyOnWriteArrayList<>();

    private ParticipantsStorage() {
    }

    public void attachObserver(ParticipantsObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void detachObserver(ParticipantsObserver observer) {
        observers.remove(observer);
    }

    /** Adds the participant, or replaces the one with the same id. */
    public void add(PeerConference peer) {
        int position;
        synchronized (participants) {
            position = indexOf(peer.getPeerId());
            if (position >= 0) participants.set(position, peer);
            else participants.add(peer);
        }
        if (position >= 0) notifyParticipant(position);
        else notifyParticipants();
    }

    public void remove(String peerId) {
        boolean removed;
        synchronized (participants) {
            int position = indexOf(peerId);
            removed = position >= 0;
            if (removed) participants.remove(position);
        }
        if (removed) notifyParticipants();
    }

    public void clear() {
        synchronized (participants) {
            participants.clear();
        }
        notifyParticipants();
    }

    /** A copy of all participants, in the order they were added. */
    public List<PeerConference> getParticipants() {
        synchronized (participants) {
            return new ArrayList<>(participants);
        }
    }

    public PeerConference findPeerById(String peerId) {
        synchronized (participants) {
            int position = indexOf(peerId);
            return position >= 0 ? participants.get(position) : null;
        }
    }

    /** Ids of the participants currently in the conference. */
    public List<String> getParticipantsInConference() {
        List<String> ids = new ArrayList<>();
        for (PeerConference peer : getParticipants()) {
            if (!peer.prNotInConference) ids.add(peer.getPeerId());
        }
        return ids;
    }

    /** Participants in the conference other than me: the ones whose video can be shown. */
    public int getReporterCount() {
        String myId = MyProfile.getMyId();
        int count = 0;
        for (PeerConference peer : getParticipants()) {
            if (!peer.prNotInConference && !peer.getPeerId().equalsIgnoreCase(myId)) count++;
        }
        return count;
    }

    private int indexOf(String peerId) {
        for (int i = 0; i < participants.size(); i++) {
            if (participants.get(i).getPeerId().equalsIgnoreCase(peerId)) return i;
        }
        return -1;
    }

    private void notifyParticipant(int position) {
        onMain(() -> {
            for (ParticipantsObserver o : observers) o.onParticipantUpdate(position);
            de.greenrobot.event.EventBus.getDefault().post(new EventUpdatePeerList());
        });
    }

    private void notifyParticipants() {
        onMain(() -> {
            for (ParticipantsObserver o : observers) o.onParticipantsUpdate();
            de.greenrobot.event.EventBus.getDefault().post(new EventUpdatePeerList());
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
