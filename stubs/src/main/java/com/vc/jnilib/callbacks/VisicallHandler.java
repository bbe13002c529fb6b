/* Stand-in for the maker's closed engine (com.vc.*): runs scheme links (connect, log in, call or join) step by step. */
package com.vc.jnilib.callbacks;

import android.content.Context;
import android.net.Uri;

import com.vc.data.preference.PreferencesManager;
import com.vc.events.conference.EventRequestGuestName;
import com.vc.jnilib.FSM;
import com.vc.model.AppCustomLogic;
import com.vc.model.LoginManager;
import com.vc.model.VCEngine;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VisicallHandler {
    private static final String CONFERENCE_PREFIX = "\\c\\";
    private static final Pattern SCHEME = Pattern.compile("^[A-Za-z][A-Za-z0-9+.-]*:");

    /** What the last link still has to do; null when it is done. */
    private static Link pending;

    private VisicallHandler() {
    }

    /**
     * Takes a link "[scheme:]target&key=value&...", the scheme being one the app handles. Keys:
     * h (hosts), d (domain), login, password, encrypt, conftype=multi. It connects to the host,
     * logs in, then calls the target or joins it when it is a conference ("\c\..."), each step
     * once the server connection allows it.
     */
    public static void ConnectURI(String uri, boolean isInternal, boolean needConfirm) {
        if (uri == null) return;
        String link = uri.trim();
        Matcher scheme = SCHEME.matcher(link);
        if (scheme.lookingAt()) {
            AppCustomLogic logic = AppCustomLogic.getCurrent();
            if (logic != null && !logic.handlesUri(Uri.parse(link))) return;
            link = link.substring(scheme.end());
            if (link.startsWith("//")) link = link.substring(2);
        }
        Link parsed = Link.parse(link);
        synchronized (VisicallHandler.class) {
            pending = parsed;
        }
        proceed();
    }

    /** Joins the conference the guest name was asked for. */
    public static void GuestNameProvided(String confId, String name) {
        VCEngine.getManagers().getAppLogic().getConferenceManager().joinAsGuest(confId, name);
    }

    public static void PincodeComplete(String confId, String pincode) {
        // the PIN goes to the server with the join that follows (joinByConferenceId)
    }

    /** Called by FSM on every state change: a pending link goes on with its next step. */
    public static void onStateChanged() {
        proceed();
    }

    private static void proceed() {
        Link link;
        synchronized (VisicallHandler.class) {
            link = pending;
        }
        if (link == null) return;
        FSM.State state = FSM.GetRealState();

        if (!link.hosts.isEmpty() && !link.connectRequested) {
            link.connectRequested = true;
            Context context = VCEngine.appInfo().getAppCtx();
            if (context != null) {
                new PreferencesManager(context).putServerIp(link.hosts);
                VCEngine.getManagers().getAppLogic().getConnectionChangesHandler().updateServerConnection(true);
            }
            return;
        }
        if (!link.login.isEmpty() && !link.loginRequested && !FSM.isLoggedIn(state)) {
            if (!FSM.isConnected(state)) return;
            link.loginRequested = true;
            new LoginManager().loginUser(link.login, link.password, link.encrypted);
            return;
        }
        if (link.target.startsWith(CONFERENCE_PREFIX) && link.login.isEmpty() && FSM.isConnected(state)
                && !FSM.isLoggedIn(state)) {
            // nobody to log in as: the conference is joined as a guest, under a name the app gives
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventRequestGuestName(link.target));
        } else if (!link.target.isEmpty()) {
            if (!FSM.isLoggedIn(state)) return;
            VCEngine.getManagers().getAppLogic().getConferenceManager().placeCall(link.target);
        }
        synchronized (VisicallHandler.class) {
            if (pending == link) pending = null;
        }
    }

    private static final class Link {
        String target = "";
        String hosts = "";
        String login = "";
        String password = "";
        boolean encrypted;
        boolean connectRequested;
        boolean loginRequested;

        static Link parse(String text) {
            Link link = new Link();
            String[] parts = text.split("&");
            String domain = "";
            boolean multi = false;
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq <= 0) continue;
                String key = parts[i].substring(0, eq).trim();
                String value = parts[i].substring(eq + 1).trim();
                switch (key) {
                    case "h": link.hosts = value; break;
                    case "d": domain = value; break;
                    case "login": link.login = value; break;
                    case "password": link.password = value; break;
                    case "encrypt": link.encrypted = "1".equals(value); break;
                    case "conftype": multi = "multi".equals(value); break;
                    default: break;
                }
            }
            String target = parts.length > 0 ? parts[0].trim() : "";
            // "@domain" alone names nobody to call
            if (target.startsWith("@")) target = "";
            if (!target.isEmpty()) {
                if (target.indexOf('@') < 0 && !domain.isEmpty()) target = target + "@" + domain;
                if (multi && !target.startsWith(CONFERENCE_PREFIX)) target = CONFERENCE_PREFIX + target;
            }
            link.target = target;
            return link;
        }
    }
}
