/* Stand-in for the maker's server, the other side of the engine's connection, run in the same process:
 * it answers for the hosts a setting names, holds the accounts and conferences whoever runs it gives,
 * checks logins, keeps presence, lets the runner act as a remote peer and records what reaches it. */
package com.vc.server;

import com.vc.data.conference.ParticipantsStorage;
import com.vc.data.contacts.ContactInfo;
import com.vc.data.contacts.InstanceInfo;
import com.vc.data.contacts.MyProfile;
import com.vc.data.contacts.PeerConference;
import com.vc.data.enums.ConnectionEvents;
import com.vc.data.enums.PresenceStatus;
import com.vc.data.enums.RejectCause;
import com.vc.data.preference.PreferencesManager;
import com.vc.events.EventAcceptReceived;
import com.vc.events.EventAllContactsUpdated;
import com.vc.events.EventConferencePasswordRequired;
import com.vc.events.EventLoginNotify;
import com.vc.events.EventRecordRequestReceived;
import com.vc.events.EventRejectReceived;
import com.vc.events.EventServerUnavailable;
import com.vc.events.EventServerUpdate;
import com.vc.events.EventStatusUpdated;
import com.vc.events.chat.EventOnMessageReceived;
import com.vc.hwlib.video.VideoDeviceManager;
import com.vc.intent.EventEndStatusUpdate;
import com.vc.intent.EventInvitationRejected;
import com.vc.intent.EventLogin;
import com.vc.intent.EventServerConnectionStateChanged;
import com.vc.intent.chat.EventOnMessageAdded;
import com.vc.intent.chat.EventOnUnreadCountUpdated;
import com.vc.jnilib.FSM;
import com.vc.jnilib.callbacks.LoginCallback;
import com.vc.jnilib.chat.ChatManagerHelper;
import com.vc.jnilib.chat.JniChatItem;
import com.vc.model.EngineConferenceManager;
import com.vc.model.VCEngine;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StandInServer {
    /** System property naming the hosts this server answers for, comma-separated. */
    public static final String HOSTS_PROPERTY = "prilavel.server.hosts";
    public static final int DEFAULT_PORT = 4307;
    private static final String CONFERENCE_PREFIX = "\\c\\";
    private static final StandInServer INSTANCE = new StandInServer();

    /** A chat message that reached the server. */
    public static final class Message {
        public final String from;
        public final String to;
        public final String text;
        public final boolean group;

        Message(String from, String to, String text, boolean group) {
            this.from = from;
            this.to = to;
            this.text = text;
            this.group = group;
        }
    }

    private static final class Account {
        final String password;
        final String displayName;
        PresenceStatus status = PresenceStatus.ONLINE;

        Account(String password, String displayName) {
            this.password = password;
            this.displayName = displayName;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> conferences = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Boolean> recordAnswers = new LinkedHashMap<>();
    private final List<String> pins = new ArrayList<>();
    private final List<String> guests = new ArrayList<>();
    private final List<String> kicked = new ArrayList<>();
    private final List<String> banned = new ArrayList<>();
    private final List<String> podiumInvitations = new ArrayList<>();
    private final List<String> addressBook = new ArrayList<>();
    private String host = "";
    private String me = "";
    /** The peer my outgoing call rings, "" when none. */
    private String ringing = "";

    private StandInServer() {
    }

    public static StandInServer get() {
        return INSTANCE;
    }

    // ---------------- set up by whoever runs it ----------------

    /** An account by its name (the part before "@"). */
    public synchronized void addAccount(String name, String password, String displayName) {
        accounts.put(bare(name), new Account(password, displayName));
    }

    /** A conference; a null or empty PIN lets anybody in. */
    public synchronized void addConference(String confId, String pin) {
        conferences.put(bareConference(confId), pin == null ? "" : pin);
    }

    /** Forgets accounts, conferences and what reached it. */
    public synchronized void reset() {
        accounts.clear();
        conferences.clear();
        messages.clear();
        recordAnswers.clear();
        pins.clear();
        guests.clear();
        kicked.clear();
        banned.clear();
        podiumInvitations.clear();
        addressBook.clear();
        host = "";
        me = "";
        ringing = "";
    }

    // ---------------- what reached it ----------------

    public synchronized List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    /** Each peer's record request with my answer. */
    public synchronized Map<String, Boolean> getRecordAnswers() {
        return new LinkedHashMap<>(recordAnswers);
    }

    public synchronized List<String> getPins() {
        return new ArrayList<>(pins);
    }

    public synchronized List<String> getGuestNames() {
        return new ArrayList<>(guests);
    }

    /** Peers I kicked from my conference. */
    public synchronized List<String> getKicked() {
        return new ArrayList<>(kicked);
    }

    /** Peers I banned from my conference. */
    public synchronized List<String> getBanned() {
        return new ArrayList<>(banned);
    }

    /** Peers I invited to the podium. */
    public synchronized List<String> getPodiumInvitations() {
        return new ArrayList<>(podiumInvitations);
    }

    /** Peers I added to my address book. */
    public synchronized List<String> getAddressBook() {
        return new ArrayList<>(addressBook);
    }

    public synchronized PresenceStatus getStatus(String name) {
        Account account = accounts.get(bare(name));
        return account != null ? account.status : PresenceStatus.INVALID;
    }

    // ---------------- the runner as a remote peer ----------------

    /** The peer calls me; I am rung when logged in and free. */
    public void callMe(String peer) {
        String id = fullId(peer);
        answer(() -> {
            if (FSM.isLoggedIn(FSM.GetRealState()) && conference().isIdle()) conference().incomingCall(id);
        });
    }

    /** The peer my call rings accepts it. */
    public void acceptMyCall() {
        String peer = takeRinging();
        if (peer.isEmpty()) return;
        answer(() -> {
            EventBus.getDefault().postSticky(new EventAcceptReceived(new InstanceInfo(peer, peer, displayName(peer))));
            de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventAcceptReceived(peer));
            conference().connected();
        });
    }

    /** The peer my call rings rejects it. */
    public void rejectMyCall() {
        String peer = takeRinging();
        if (peer.isEmpty()) return;
        answer(() -> {
            EventBus.getDefault().postSticky(new EventRejectReceived(peer, displayName(peer)));
            de.greenrobot.event.EventBus.getDefault().post(new EventInvitationRejected(peer));
            conference().rejected(RejectCause.REJECTED_BY_PARTICIPANT);
        });
    }

    /** Nobody answers my call in time. */
    public void letMyCallTimeOut() {
        if (takeRinging().isEmpty()) return;
        answer(() -> conference().rejected(RejectCause.REJECTED_BY_TIMEOUT));
    }

    /** The peer sends me a chat message. */
    public void sendMessage(String peer, String text) {
        String id = fullId(peer);
        answer(() -> {
            JniChatItem item = new JniChatItem(UUID.randomUUID().toString(), id, id, text);
            ChatManagerHelper.received(item);
            EventBus.getDefault().postSticky(new EventOnMessageReceived(item));
            de.greenrobot.event.EventBus.getDefault().post(new EventOnMessageAdded(item));
            de.greenrobot.event.EventBus.getDefault().post(new EventOnUnreadCountUpdated(id, 1));
        });
    }

    /** The peer's presence changes; my contacts hear of it. */
    public void setStatus(String peer, PresenceStatus status) {
        synchronized (this) {
            Account account = accounts.get(bare(peer));
            if (account == null) return;
            account.status = status;
        }
        String id = fullId(peer);
        answer(() -> {
            ContactInfo contact = VCEngine.getManagers().getData().getContactsManager().GetContact(id);
            if (contact == null) return;
            contact.SetStatus(status);
            MyProfile.getContacts().update();
            EventBus.getDefault().postSticky(new EventStatusUpdated(Collections.singletonList(contact)));
            HashMap<String, Integer> statuses = new HashMap<>();
            statuses.put(id, status.toInt());
            de.greenrobot.event.EventBus.getDefault().post(new EventEndStatusUpdate(statuses));
        });
    }

    /** The peer asks to record the call. */
    public void askToRecord(String peer) {
        String id = fullId(peer);
        answer(() -> {
            EventBus.getDefault().postSticky(new EventRecordRequestReceived(id));
            de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventRecordRequestReceived(id));
        });
    }

    /** The peer joins the conference I am in, unless I banned it. */
    public void joinMyConference(String peer) {
        String id = fullId(peer);
        boolean refused;
        synchronized (this) {
            refused = banned.contains(id);
        }
        answer(() -> {
            if (!refused && conference().isConference()) ParticipantsStorage.INSTANCE.add(new PeerConference(id));
        });
    }

    /** The peer I invited accepts: it is on the podium. */
    public void acceptPodiumInvitation(String peer) {
        String id = fullId(peer);
        synchronized (this) {
            if (!podiumInvitations.contains(id)) return;
        }
        answer(() -> {
            PeerConference participant = ParticipantsStorage.INSTANCE.findPeerById(id);
            if (participant == null) return;
            participant.setOnPodium(true);
            ParticipantsStorage.INSTANCE.add(participant);
        });
    }

    /** The conference's other side turns my camera on or off during a call. */
    public void commandMyCamera(boolean on) {
        answer(() -> {
            if (!conference().isIdle()) VideoDeviceManager.Instance().OnCameraCommand(on);
        });
    }

    // ---------------- the engine's side of the connection ----------------

    /** The engine connects: the connection comes up for a host this server answers for. */
    public void connect(String address) {
        String[] hostAndPort = address.split(":", 2);
        String name = hostAndPort[0].trim();
        int port = hostAndPort.length > 1 ? Integer.parseInt(hostAndPort[1].trim()) : DEFAULT_PORT;
        boolean up = isServed(name);
        synchronized (this) {
            host = up ? name : "";
        }
        answer(() -> {
            if (up) {
                FSM.SetState(FSM.State.login);
                EventBus.getDefault().postSticky(new EventServerUpdate(0, name, port));
                de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventServerUpdate(0, name, port));
            } else {
                FSM.SetState(FSM.State.disconnected);
                EventBus.getDefault().postSticky(new EventServerUnavailable());
                de.greenrobot.event.EventBus.getDefault().post(new com.vc.intent.EventServerUnavailable());
                de.greenrobot.event.EventBus.getDefault().post(new EventServerConnectionStateChanged(ConnectionEvents.SERVER_UNAVAILABLE, 0));
            }
        });
    }

    /** The engine logs in; the account's password decides. */
    public void login(String user, String password) {
        String id = fullId(user);
        LoginCallback.LoginResult result;
        synchronized (this) {
            Account account = accounts.get(bare(user));
            result = account != null && account.password.equals(password)
                    ? LoginCallback.LoginResult.USER_LOGGEDIN_OK : LoginCallback.LoginResult.ACCESS_DENIED;
            if (result == LoginCallback.LoginResult.USER_LOGGEDIN_OK) {
                me = bare(user);
                // a login brings the account online again after a logout
                account.status = PresenceStatus.ONLINE;
            }
        }
        answer(() -> {
            if (result == LoginCallback.LoginResult.USER_LOGGEDIN_OK) {
                MyProfile.setProfile(id, displayName(id));
                fillContacts();
                new PreferencesManager(VCEngine.appInfo().getAppCtx()).putLastSuccessfulLogin(bare(user));
                FSM.SetState(FSM.State.normal);
            }
            EventBus.getDefault().postSticky(new EventLoginNotify(result, id));
            de.greenrobot.event.EventBus.getDefault().post(new EventLogin(result.toInt(), id));
            if (result != LoginCallback.LoginResult.USER_LOGGEDIN_OK) {
                de.greenrobot.event.EventBus.getDefault().post(new EventServerConnectionStateChanged(ConnectionEvents.LOGIN_FAILED, result.toInt()));
            }
            if (result == LoginCallback.LoginResult.USER_LOGGEDIN_OK) contactsUpdated();
        });
    }

    public synchronized void logout() {
        Account account = accounts.get(me);
        if (account != null) account.status = PresenceStatus.OFFLINE;
        me = "";
    }

    /** My own presence as the engine sets it. */
    public synchronized void setMyStatus(PresenceStatus status) {
        Account account = accounts.get(me);
        if (account != null) account.status = status;
    }

    /**
     * The engine places a call: a peer is rung, a conference is joined once its PIN (if it has
     * one) is given. Answers come back as the call's rejection, a PIN request or the conference.
     */
    public void placeCall(String target, String pin) {
        if (target.startsWith(CONFERENCE_PREFIX)) {
            joinConference(target, pin);
            return;
        }
        RejectCause refusal = null;
        synchronized (this) {
            Account account = accounts.get(bare(target));
            if (account == null || account.status == PresenceStatus.OFFLINE) {
                refusal = RejectCause.PARTICIPANT_NOT_AVAILABLE_NOW;
            } else if (account.status == PresenceStatus.BUSY) {
                refusal = RejectCause.PARTICIPANT_IS_BUSY;
            } else {
                ringing = fullId(target);
            }
        }
        RejectCause cause = refusal;
        if (cause != null) answer(() -> conference().rejected(cause));
    }

    /** A guest (not logged in) joins a conference under the given name. */
    public void joinAsGuest(String confId, String name) {
        synchronized (this) {
            guests.add(name);
        }
        joinConference(confId, null);
    }

    private void joinConference(String confId, String pin) {
        String expected;
        synchronized (this) {
            expected = conferences.get(bareConference(confId));
            if (pin != null) pins.add(pin);
        }
        String id = confId.startsWith(CONFERENCE_PREFIX) ? confId : CONFERENCE_PREFIX + confId;
        answer(() -> {
            if (expected == null) {
                conference().rejected(RejectCause.INVALID_CONFERENCE);
            } else if (!expected.isEmpty() && !expected.equals(pin)) {
                conference().ended();
                EventBus.getDefault().postSticky(new EventConferencePasswordRequired(id, pin == null
                        ? EventConferencePasswordRequired.JoinResult.CONFERENCE_PASSWORD_REQUIRED
                        : EventConferencePasswordRequired.JoinResult.REJECTED_BY_WRONG_PASSWORD));
            } else {
                conference().connected();
            }
        });
    }

    /** My answer to a peer's record request. */
    public synchronized void recordAnswer(String peer, boolean accepted) {
        recordAnswers.put(fullId(peer), accepted);
    }

    /** A chat message I send: to a peer, or to the conference's chat. */
    public synchronized void deliver(String from, String chatId, String text, boolean group) {
        messages.add(new Message(from, chatId, text, group));
    }

    /** I kick a peer from my conference: it leaves. */
    public void kick(String peerId) {
        synchronized (this) {
            kicked.add(peerId);
        }
        answer(() -> ParticipantsStorage.INSTANCE.remove(peerId));
    }

    /** I ban a peer: it can't join my conference any more. */
    public synchronized void ban(String peerId) {
        banned.add(peerId);
    }

    /** I invite a peer to the podium: it is asked. */
    public synchronized void inviteToPodium(String peerId) {
        podiumInvitations.add(peerId);
    }

    /** I add a peer to my address book: it is my contact from now on. */
    public void addToAddressBook(String peerId) {
        ContactInfo contact;
        synchronized (this) {
            addressBook.add(peerId);
            contact = new ContactInfo(peerId, displayName(peerId), getStatus(peerId));
        }
        answer(() -> {
            VCEngine.getManagers().getData().getContactsManager().PutContact(contact);
            MyProfile.getContacts().update();
            contactsUpdated();
        });
    }

    /** The call I was placing is over before anybody answered. */
    public synchronized void cancelCall() {
        ringing = "";
    }

    // ---------------- helpers ----------------

    private void fillContacts() {
        VCEngine.getManagers().getData().getContactsManager().Clear();
        List<ContactInfo> contacts = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Account> entry : accounts.entrySet()) {
                if (entry.getKey().equals(me)) continue;
                contacts.add(new ContactInfo(fullId(entry.getKey()), entry.getValue().displayName, entry.getValue().status));
            }
        }
        for (ContactInfo contact : contacts) {
            VCEngine.getManagers().getData().getContactsManager().PutContact(contact);
        }
        MyProfile.getContacts().update();
    }

    /** My whole contact list is posted, as after a login. */
    private static void contactsUpdated() {
        EventBus.getDefault().postSticky(new EventAllContactsUpdated());
        HashMap<String, Integer> statuses = new HashMap<>();
        for (ContactInfo contact : VCEngine.getManagers().getData().getContactsManager().GetAllContacts()) {
            statuses.put(contact.GetId(), contact.GetStatus().toInt());
        }
        de.greenrobot.event.EventBus.getDefault().post(new EventEndStatusUpdate(statuses));
    }

    private static boolean isServed(String name) {
        for (String served : System.getProperty(HOSTS_PROPERTY, "localhost").split(",")) {
            if (served.trim().equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    private synchronized String takeRinging() {
        String peer = ringing;
        ringing = "";
        return peer;
    }

    private synchronized String displayName(String id) {
        Account account = accounts.get(bare(id));
        return account != null ? account.displayName : id;
    }

    private synchronized String fullId(String name) {
        return name.contains("@") ? name : name + "@" + host;
    }

    private static String bare(String id) {
        int at = id.indexOf('@');
        return at >= 0 ? id.substring(0, at) : id;
    }

    private static String bareConference(String confId) {
        String id = confId.startsWith(CONFERENCE_PREFIX) ? confId.substring(CONFERENCE_PREFIX.length()) : confId;
        return bare(id);
    }

    private static EngineConferenceManager conference() {
        return VCEngine.getManagers().getAppLogic().getConferenceManager();
    }

    /** Answers arrive later, on the engine's thread, as a network's would. */
    private static void answer(Runnable answer) {
        VCEngine.getHandler().post(answer);
    }
}
