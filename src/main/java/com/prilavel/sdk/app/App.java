/*
 * Hooks the host application into the engine by building an AppInfoProvider from it, handing both
 * to AppInfo and marking the engine config as an SDK run. onCreate must come first: until then
 * provider is null, getProvider returns null and getConfig cannot be answered.
 */
package com.prilavel.sdk.app;

import android.app.Application;

import com.vc.app.AppInfo;
import com.vc.model.RunConfig;
import com.vc.model.VCEngine;

/**
 * Registers the host application with the engine through an AppInfoProvider and keeps that
 * provider for its run config.
 */
public class App {
    private AppInfoProvider provider;

    public void onCreate(Application application) {
        provider = new AppInfoProvider(application);
        AppInfo.getInstance(application, provider);
        VCEngine.getConfig().isSDK = true;
    }

    public AppInfoProvider getProvider() {
        return provider;
    }

    public RunConfig getConfig() {
        return provider.getConfig();
    }
}
