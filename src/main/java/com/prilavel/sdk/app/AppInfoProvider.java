/*
 * Gives the video engine its application-level context through IAppInfoProvider: the Application,
 * a RunConfig built from it, a fixed host, the app name and version, and helper objects for custom
 * logic and GUI compatibility. It also decides which activity class opens for each activity type.
 * Callers can set a login flag and a deep link on it and read them back later.
 */
package com.prilavel.sdk.app;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.gui.activities.CallCast;
import com.prilavel.sdk.gui.activities.PermissionActivity;
import com.prilavel.sdk.utils.GuiHelper;
import com.prilavel.sdk.model.AppCustomLogic;
import com.vc.interfaces.AppCustomizableBehavior;
import com.vc.interfaces.AppGuiCompatibilityHelper;
import com.vc.interfaces.IAppInfoProvider;
import com.vc.model.ActivitySwitcher;
import com.vc.model.AppUtils;
import com.vc.model.RunConfig;
import com.vc.utils.PackageHelper;
import com.vc.videochat.R;

public class AppInfoProvider implements IAppInfoProvider {

    public static final String APP_HOST = "prilavel.com";
    /**
     * Built once in the constructor from the Application, and getConfig hands out this same
     * instance every time.
     */
    private final RunConfig mConfig;
    private final String mHost;
    private Application application;
    private final AppCustomLogic appCustomLogic = new AppCustomLogic();
    private final GuiHelper guiHelper = new GuiHelper();

    /**
     * Static and protected, so these values are shared by all instances and can be assigned from
     * subclasses or the package. The getters return whatever they hold at call time, which is
     * empty by default.
     */
    protected static String ACCOUNT_TYPE = "";
    protected static String ACCOUNT_NAME = "";

    private boolean m_isMainProcess;
    private boolean m_isGoogleLogin = false;
    private Uri m_facebookDeepLink = null;

    public AppInfoProvider(Application application) {
        this.application = application;
        mConfig = new RunConfig(application);
        mHost = APP_HOST;
        // Compares the name AppUtils reports for this process id with the package name. Only an
        // exact match sets the flag, so a process running under any other name gets false.
        m_isMainProcess = AppUtils.getAppName(application, android.os.Process.myPid()).
                equals(application.getPackageName());
    }

    @Override
    public Class<?> getActivity(ActivitySwitcher.ActivityType activityType) {
        // Permission and call screens come from the SDK; everything else uses the fallback activity
        Class<?> outClass = PrilaVelSDK.getInstance().getFallbackActivity();

        // Every type other than these two keeps the SDK's fallback, which is read again on each
        // call. A null activityType throws NullPointerException at this switch.
        switch (activityType) {
            case PERMISSIONS: outClass = PermissionActivity.class; break;
            case CALL: outClass = CallCast.class; break;
        }
        return outClass;
    }

    @Override
    public Context getAppCtx() {
        return application;
    }

    public String getVersionName() {
        return PackageHelper.getVersionName(application, true);
    }

    public String getAppName() {
        return application.getString(R.string.app_name);
    }

    public boolean isMainProcess() { return m_isMainProcess; }

    public boolean isGoogleLogin() {
        return m_isGoogleLogin;
    }

    public void setGoogleLogin(boolean is_google_login) {
        m_isGoogleLogin = is_google_login;
    }

    public Uri getFacebookDeepLink() { return m_facebookDeepLink; }

    public void setFacebookDeepLink(Uri deep_link) { m_facebookDeepLink = deep_link; }

    @Override
    public RunConfig getConfig() {
        return mConfig;
    }

    public String getAccountName() {
        return ACCOUNT_NAME;
    }

    public String getAccountType() { return  ACCOUNT_TYPE; }

    public String getHost() {
        return mHost;
    }

    public AppCustomizableBehavior getCustomizableLogicHelper() { return appCustomLogic;}

    @Override
    public AppGuiCompatibilityHelper getGuiHelper() { return guiHelper; }
}
