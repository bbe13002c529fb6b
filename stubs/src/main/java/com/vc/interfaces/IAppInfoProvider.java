/* Stand-in for the maker's closed engine (com.vc.*): what the app supplies to the engine. */
package com.vc.interfaces;

import android.content.Context;

import com.vc.model.ActivitySwitcher;
import com.vc.model.RunConfig;

public interface IAppInfoProvider {

    Class<?> getActivity(ActivitySwitcher.ActivityType type);

    Context getAppCtx();

    RunConfig getConfig();

    AppGuiCompatibilityHelper getGuiHelper();
}
