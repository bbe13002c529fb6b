/* Stand-in for the maker's closed engine (com.vc.*): the engine's entry point: app info, managers, config, main handler. */
package com.vc.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vc.app.AppInfo;

import java.lang.ref.WeakReference;

public final class VCEngine {
    private static final VCEngine INSTANCE = new VCEngine();
    private static final Managers MANAGERS = new Managers();
    private static Handler handler;

    private WeakReference<Activity> lastActivity = new WeakReference<>(null);
    private WeakReference<Activity> lastCallActivity = new WeakReference<>(null);

    private VCEngine() {
    }

    public static VCEngine instance() {
        return INSTANCE;
    }

    /** The AppInfo built by AppInfo.getInstance(application, provider); without a context before that. */
    public static AppInfo appInfo() {
        return AppInfo.getInstance();
    }

    public static Managers getManagers() {
        return MANAGERS;
    }

    /** The provider's RunConfig, RunConfig.MOCK_INSTANCE before the app is registered. */
    public static RunConfig getConfig() {
        return appInfo().getConfig();
    }

    /** One handler on the main looper, so postDelayed and removeCallbacks meet. */
    public static synchronized Handler getHandler() {
        Looper main = Looper.getMainLooper();
        if (handler == null || handler.getLooper() != main) {
            handler = new Handler(main);
        }
        return handler;
    }

    public void setLastActivity(Activity activity) {
        lastActivity = new WeakReference<>(activity);
    }

    public void setLastCallActivity(Activity activity) {
        lastCallActivity = new WeakReference<>(activity);
    }
}
