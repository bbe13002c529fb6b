/* Stand-in for the maker's closed engine (com.vc.*): the engine's run settings for an app. */
package com.vc.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class RunConfig {
    /** The settings used before an app context exists. */
    public static final RunConfig MOCK_INSTANCE = new RunConfig(null);

    /** Set by an app that embeds the engine as an SDK. */
    public boolean isSDK;
    /** Log call states in detail; on for debuggable apps. */
    public boolean isShowConferenceStates;

    public RunConfig(Context context) {
        ApplicationInfo info = context != null ? context.getApplicationInfo() : null;
        isShowConferenceStates = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
