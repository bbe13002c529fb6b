/* Stand-in for the maker's closed engine (com.vc.*): the registered app: its context, provider and foreground state. */
package com.vc.app;

import android.app.Application;
import android.content.Context;

import com.vc.hwlib.audio.PrilavelAudioManager;
import com.vc.interfaces.AppGuiCompatibilityHelper;
import com.vc.interfaces.IAppInfoProvider;
import com.vc.model.ActivitySwitcher;
import com.vc.model.RunConfig;

public class AppInfo {
    /** Before registration: no application, no provider. */
    private static volatile AppInfo instance = new AppInfo(null, null);

    private final Application application;
    private final IAppInfoProvider provider;
    private volatile boolean appForeground;

    private AppInfo(Application application, IAppInfoProvider provider) {
        this.application = application;
        this.provider = provider;
    }

    /** Registers the app with the engine; a new application or provider replaces the earlier one. */
    public static synchronized AppInfo getInstance(Application application, IAppInfoProvider provider) {
        if (instance.application != application || instance.provider != provider) {
            instance = new AppInfo(application, provider);
            // the engine starts following the device's audio devices
            PrilavelAudioManager.Instance().Init(application);
        }
        return instance;
    }

    /** The registered app's AppInfo. */
    public static AppInfo getInstance() {
        return instance;
    }

    public void setAppForeground(boolean foreground) {
        appForeground = foreground;
    }

    /** null before an app is registered. */
    public Context getAppCtx() {
        return provider != null ? provider.getAppCtx() : application;
    }

    /** The app's screen for the type, null before an app is registered. */
    public Class<?> getActivity(ActivitySwitcher.ActivityType type) {
        return provider != null ? provider.getActivity(type) : null;
    }

    public AppGuiCompatibilityHelper getGuiHelper() {
        return provider != null ? provider.getGuiHelper() : null;
    }

    public RunConfig getConfig() {
        return provider != null ? provider.getConfig() : RunConfig.MOCK_INSTANCE;
    }
}
