/*
 * Reads the engine's connection state, connects to servers taken from a comma-separated host list,
 * and starts logins either directly or through a built link that the engine parses. setHosts must
 * run before connectToServer() can rotate through the list, and each later call moves to the next
 * host, wrapping back to the first. loginAs records the auto-login flag that logout later passes
 * on. Login, logout and connection requests are dropped when the SDK is not started, and loginAs
 * and logout then return false.
 */
package com.prilavel.sdk.data.network;

import android.net.Uri;
import android.util.Log;

import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.domain.network.IServerManager;
import com.vc.gui.activities.SchemeHelper;
import com.vc.jnilib.FSM;
import com.vc.jnilib.callbacks.VisicallHandler;
import com.vc.model.LoginManager;
import com.vc.model.VCEngine;
import com.vc.utils.LibUtils;
import com.vc.utils.network.SafeIdn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Класс для управления авторизацией и подключением к серверу
 */
public class ServerManager extends IServerManager {
    private final static String TAG = "PrilaVelSDK";

    /**
     * Set by setHosts when a non-empty list arrives, so the first connectToServer() call connects
     * even while a connection is up; cleared after that attempt.
     */
    private boolean firstConnect = false;
    private final List<String> hosts = new ArrayList<>();
    /**
     * Position of the host tried last, or -1 right after setHosts.
     */
    private int index = 0;
    /**
     * Remembered from the last loginAs and passed to LibUtils.logOut by logout; false until
     * loginAs runs.
     */
    private boolean enableAutoLogin = false;

    @Override
    public boolean isConnectedToServer() {
        boolean connected = false;
        if (PrilaVelSDK.isStarted()) {

            final FSM.State state = FSM.GetRealState();

            // Relies on the order of FSM.State: any state from login up to, but not including,
            // close counts as connected.
            connected = state.ordinal() >= FSM.State.login.ordinal() &&
                    state.ordinal() < FSM.State.close.ordinal();
        }
        Log.i(TAG, "isConnectedToServer: " + connected);
        return connected;
    }

    @Override
    public boolean isLoggedIn() {
        // Unlike isConnectedToServer, this reads the state without checking that the SDK is
        // started.
        boolean isLoggedIn = FSM.GetRealState().ordinal() >= FSM.State.normal.ordinal();
        Log.i(TAG, "isLoggedIn: " + isLoggedIn);
        return isLoggedIn;
    }

    public String checkServer(String server) {
        return SafeIdn.toASCII(server);
    }

    public void setHosts(String hosts) {
        this.hosts.clear();
        // One before the first host, so the first attempt takes the first host.
        index = -1;
        if (hosts != null && !hosts.isEmpty()) {
            firstConnect = true;
            // Entries are not trimmed here; connectToServer(String) trims the chosen host before
            // storing it.
            String[] params = hosts.split(",");
            this.hosts.addAll(Arrays.asList(params));
        }
    }

    public void connectToServer() {
        // A host is tried only when the list is non-empty, and there is no connection or setHosts
        // has just set firstConnect.
        boolean needConnect = hosts.isEmpty() || (isConnectedToServer() && !firstConnect);

        if (!needConnect) {
            String host;
            // Example with hosts "a,b": after setHosts the index is -1, so successive calls pick a
            // (index 0), then b (index 1), then wrap to a (index 0).
            if (index == hosts.size() - 1) {
                index = 0;
                host = hosts.get(index);
            } else {
                ++index;
                host = hosts.get(index);
            }
            connectToServer(host);
            // The index moves and firstConnect clears even when the SDK is not started and
            // connectToServer(String) does nothing.
            firstConnect = false;
        }
    }

    public void connectToServer(String server) {
        if (PrilaVelSDK.isStarted()) {
            PrilaVelSDK.getInstance().getPreferencesManager().putServerIp(server.trim());
            VCEngine.getManagers().getAppLogic().getConnectionChangesHandler().updateServerConnection(true);
            VCEngine.getManagers().getAppLogic().getLoginFormsStateHelper().setSelectServer(false);
        }
    }

    @Override
    public boolean loginAs(String username, String password, boolean isHashed, boolean enableAutoLogin) {
        boolean result = false;
        if (PrilaVelSDK.isStarted()) {
            LoginManager loginManager = new LoginManager();
            this.enableAutoLogin = enableAutoLogin;
            Log.i(TAG, String.format("loginAs: %s, %b, %b", username, isHashed, enableAutoLogin));
            result = loginManager.loginUser(username, password, isHashed);
        }
        return result;
    }

    @Override
    public void scheduleLoginAs(String login, String password, boolean encrypt, String callTo, boolean autoClose,
                                boolean tempLogin, boolean forceLogin, String domain, String hosts, boolean isPublic) {
        if (PrilaVelSDK.isStarted()) {
            // The password appears only as the literal "pwd" in this log line.
            Log.i(TAG, String.format("scheduleLoginAs: %s, pwd, %b, %s, %b, %b, %b, %s, %s, %b", login, encrypt, callTo, autoClose, tempLogin, forceLogin, domain, hosts, isPublic));
            String connectLink = concatenateLink(login, password, encrypt, callTo, autoClose, tempLogin, forceLogin, domain, hosts, isPublic);
            if (!connectLink.isEmpty()) {
                VisicallHandler.ConnectURI(SchemeHelper.getUrlDecodedString(connectLink), false, false);
            }
        }
    }

    /**
     * Метод формирует ссылку для запуска логина по всем параметрам
     *
     * @return ссылка с параметрами
     */
    private String concatenateLink(String login, String password, boolean encrypt, String callTo, boolean autoClose,
                                   boolean tempLogin, boolean forceLogin, String domain, String hosts, boolean isPublic) {
        // Example with callTo "room" and domain "dom": a public call gives \c\room@dom#vcs and the
        // link ends with &conftype=multi, while a private call gives room@dom and has no conftype
        // part.
        String confUrl = callTo + "@" + domain;
        if (isPublic)
            confUrl = "\\c\\" + confUrl + "#vcs";

        String confLink = "";
        if (isPublic) {
            confLink = "&conftype=multi";
        }
        return "prilavel:" + confUrl +
                "&d=" + domain +
                "&h=" + hosts +
                "&templogin=" + (tempLogin ? 1 : 0) +
                // Encoded, as the whole link is decoded once before it is run.
                "&login=" + Uri.encode(login) +
                "&password=" + Uri.encode(password) +
                "&encrypt=" + (encrypt ? 1 : 0) +
                "&autoclose=" + (autoClose ? 1 : 0) +
                "&force=" + (forceLogin ? 1 : 0) + confLink;
    }

    @Override
    public boolean logout() {
        boolean result = false;
        if (PrilaVelSDK.isStarted()) {
            Log.i(TAG, "logout");
            // Returns true once the logout request is made, without checking what LibUtils.logOut
            // does.
            LibUtils.getInstance().logOut(true, enableAutoLogin);
            result = true;
        }
        return result;
    }
}
