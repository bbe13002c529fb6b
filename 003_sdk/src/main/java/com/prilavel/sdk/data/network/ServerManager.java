package com.prilavel.sdk.data.network;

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

public class ServerManager extends IServerManager {

    private static final String TAG = "PrilaVelSDK";
    private boolean firstConnect = false;
    private final List<String> hosts = new ArrayList<>();
    private int index = 0;
    private boolean enableAutoLogin = false;

    @Override
    public boolean isConnectedToServer() {
        boolean isConnectedToServer = false;
        if (PrilaVelSDK.isStarted()) {
            FSM.State state = FSM.GetRealState();
            // This relies on the order of the FSM.State enum: login counts as connected and close
            // does not. Returns false while the SDK is not started.
            isConnectedToServer = state.ordinal() >= FSM.State.login.ordinal() && state.ordinal() < FSM.State.close.ordinal();
        }
        Log.d(TAG, "isConnectedToServer: " + isConnectedToServer);
        return isConnectedToServer;
    }

    @Override
    public boolean isLoggedIn() {
        // Unlike isConnectedToServer, this does not check whether the SDK is started.
        boolean isLoggedIn = FSM.GetRealState().ordinal() >= FSM.State.normal.ordinal();
        Log.d(TAG, "isLoggedIn: " + isLoggedIn);
        return isLoggedIn;
    }

    public String checkServer(String server) {
        return SafeIdn.toASCII(server);
    }

    public void setHosts(String serverList) {
        hosts.clear();
        index = 0;
        if (serverList != null && !serverList.isEmpty()) {
            firstConnect = true;
            // Entries are split on commas and not trimmed here; connectToServer(String) trims
            // them. For example, "a, b" gives ["a", " b"].
            String[] params = serverList.split(",");
            hosts.addAll(Arrays.asList(params));
        }
    }

    public void connectToServer() {
        // firstConnect forces one attempt after setHosts, even when already connected.
        boolean connected = (hosts.isEmpty() || isConnectedToServer()) && !firstConnect;

        if (!connected) {
            // Rotate through the host list, wrapping around after the last one
            String server = "";
            // The index moves forward before it is used, so the first host is tried last. With [a,
            // b, c] and index 0, the order is b, c, a, b... With one host it is always hosts[0].
            if (index == hosts.size() - 1) {
                index = 0;
                server = hosts.get(0);
            } else {
                server = hosts.get(++index);
            }

            connectToServer(server);
            firstConnect = false;
        }
    }

    public void connectToServer(String server) {
        if (PrilaVelSDK.isStarted()) {
            // Does nothing unless the SDK is started. The trimmed host is saved as the server
            // address and a new connection is started.
            PrilaVelSDK.getInstance().getPreferencesManager().putServerIp(server.trim());
            VCEngine.getManagers().getAppLogic().getConnectionChangesHandler().updateServerConnection(true);
            VCEngine.getManagers().getAppLogic().getLoginFormsStateHelper().setSelectServer(false);
        }
    }

    @Override
    public boolean loginAs(String user, String pwd, boolean encryptPassword, boolean enableAutoLogin) {
        boolean result = false;
        if (PrilaVelSDK.isStarted()) {
            LoginManager loginManager = new LoginManager();
            // Kept so that logout() passes the same auto-login choice.
            this.enableAutoLogin = enableAutoLogin;
            Log.d(TAG, String.format("loginAs: %s, %b, %b", user, encryptPassword, enableAutoLogin));
            result = loginManager.loginUser(user, pwd, encryptPassword);
        }
        return result;
    }

    @Override
    public void scheduleLoginAs(String login, String pwd, boolean encryptPassword, String callToUser, boolean autoClose, boolean loginTemp, boolean loginForce, String domain, String serversList, boolean isPublic) {
        if (PrilaVelSDK.isStarted()) {
            // The password is left out of the log; the literal text "pwd" stands in its place.
            Log.d(TAG, String.format("scheduleLoginAs: %s, pwd, %b, %s, %b, %b, %b, %s, %s, %b",
                    login, encryptPassword, callToUser, autoClose, loginTemp, loginForce, domain, serversList, isPublic));
            String link = concatenateLink(login, pwd, encryptPassword, callToUser, autoClose, loginTemp, loginForce, domain, serversList, isPublic);
            if (!link.isEmpty()) {
                // The link is URL-decoded before it is handed to the engine.
                VisicallHandler.ConnectURI(SchemeHelper.getUrlDecodedString(link), false, false);
            }
        }
    }

    private String concatenateLink(String login, String pwd, boolean encryptPassword, String callToUser, boolean autoClose, boolean loginTemp, boolean loginForce, String domain, String serversList, boolean isPublic) {
        // Values go in unescaped, and booleans become 1/0. With callToUser "bob", domain "d1" and
        // isPublic false, the link starts "prilavel:bob@d1&d=d1". With isPublic true, it starts
        // "prilavel:\c\bob@d1#vcs" and ends "&conftype=multi".
        callToUser += "@" + domain;
        if (isPublic) {
            callToUser = "\\c\\" + callToUser + "#vcs";
        }
        String multi = isPublic ? "&conftype=multi" : "";
        return "prilavel:" + callToUser + "&d=" + domain + "&h=" + serversList +
                "&templogin=" + (loginTemp ? 1 : 0) + "&login=" + login + "&password=" + pwd +
                "&encrypt=" + (encryptPassword ? 1 : 0) + "&autoclose=" + (autoClose ? 1 : 0) +
                "&force=" + (loginForce ? 1 : 0) + multi;
    }

    @Override
    public boolean logout() {
        boolean result = false;
        if (PrilaVelSDK.isStarted()) {
            Log.d(TAG, "logout");
            // Uses the auto-login flag from the last loginAs call, which is false if there was
            // none.
            LibUtils.getInstance().logOut(true, this.enableAutoLogin);
            result = true;
        }
        return result;
    }
}
