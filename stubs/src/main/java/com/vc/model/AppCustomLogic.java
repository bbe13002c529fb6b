/* Stand-in for the maker's closed engine (com.vc.*): the app's custom behaviour: handled URI schemes, login fragment. */
package com.vc.model;

import android.content.Context;
import android.net.Uri;

import com.vc.gui.fragments.abs.PrilavelLoginFragment;
import com.vc.interfaces.AppCustomizableBehavior;

public abstract class AppCustomLogic implements AppCustomizableBehavior {
    private static volatile AppCustomLogic current;

    protected AppCustomLogic() {
        current = this;
    }

    /** The app's custom logic created last, null before any. */
    public static AppCustomLogic getCurrent() {
        return current;
    }

    public String getPackageName() {
        Context context = VCEngine.appInfo().getAppCtx();
        return context != null ? context.getPackageName() : "";
    }

    /** Whether a link with this URI's scheme is the app's to handle. */
    protected boolean isNeedHandle(Uri uri) {
        return false;
    }

    public boolean handlesUri(Uri uri) {
        return uri != null && isNeedHandle(uri);
    }

    @Override
    public abstract PrilavelLoginFragment getLoginFragment();
}
