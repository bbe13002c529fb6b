/* Stand-in for the maker's closed engine (com.vc.*): the engine's settings, kept in SharedPreferences. */
package com.vc.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    private static final String FILE = "vc_preferences";
    private static final String SERVER_IP = "server_ip";
    private static final String IGNORE_PROXIMITY_SENSOR = "ignore_proximity_sensor";
    private static final String AUTO_REPLY_CALL = "auto_reply_call";
    private static final String LAST_SUCCESSFUL_LOGIN = "last_successful_login";

    private final SharedPreferences prefs;

    public PreferencesManager(Context context) {
        Context app = context.getApplicationContext();
        prefs = (app != null ? app : context).getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The server address, or a comma separated list of them, as given. */
    public void putServerIp(String serverIp) {
        prefs.edit().putString(SERVER_IP, serverIp).apply();
    }

    public String getServerIp() {
        return prefs.getString(SERVER_IP, "");
    }

    public boolean isIgnoreProximitySensor() {
        return prefs.getBoolean(IGNORE_PROXIMITY_SENSOR, false);
    }

    public void setIgnoreProximitySensor(boolean ignore) {
        prefs.edit().putBoolean(IGNORE_PROXIMITY_SENSOR, ignore).apply();
    }

    public boolean isAutoReplyCall() {
        return prefs.getBoolean(AUTO_REPLY_CALL, false);
    }

    public String getLastSuccessfulLogin() {
        return prefs.getString(LAST_SUCCESSFUL_LOGIN, "");
    }

    public void putLastSuccessfulLogin(String login) {
        prefs.edit().putString(LAST_SUCCESSFUL_LOGIN, login).apply();
    }
}
