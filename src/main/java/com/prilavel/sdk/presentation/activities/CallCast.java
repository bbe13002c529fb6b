package com.prilavel.sdk.presentation.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;

import com.prilavel.sdk.R;
import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.presentation.viewmodels.CallViewModel;
import com.vc.data.enums.CallFragmentType;
import com.vc.gui.activities.TCBaseActivity;
import com.vc.interfaces.AppGuiCompatibilityHelper;
import com.vc.model.VCEngine;

import java.util.List;

/**
 * This class is a panel to show cast mode.
 */
public class CallCast extends TCBaseActivity {

    private CallViewModel viewModel;

    @Override
    protected void onCreateImpl(final Bundle savedInstanceState) {
        Log.i("PrilaVelSDK", "Call activity created");
        super.onCreateImpl(savedInstanceState);

        setContentView(R.layout.tc_activity_cast_call);

        // Scoped to this activity, so fragments that use requireActivity() get this same instance.
        viewModel = new ViewModelProvider(this).get(CallViewModel.class);
        observeViewModel();

        // Getting layout parameters for the window from the call window controller and applying them to the window
        initCallLayoutParams();
    }

    @Override
    protected void onRestartImpl() {
        super.onRestartImpl();
        Log.i("PrilaVelSDK", "Call activity restarted");

        // Re-acquire audio and video state
        viewModel.syncAudioState();
        // Both are synced again after a restart, because the states may have changed while the
        // activity was stopped.
        viewModel.syncVideoState();
    }

    @Override
    protected void onDestroyImpl() {
        Log.i("PrilaVelSDK", "Call activity destroyed");
        super.onDestroyImpl();
        // Clears every view model held by this activity, which calls their onCleared, unless the
        // activity is recreated for a configuration change and keeps them.
        if (!isChangingConfigurations()) {
            getViewModelStore().clear();
        }
    }

    @Override
    protected void onBackPressedImpl() {
        super.onBackPressedImpl();
        // Ends the call before the view model that issued the request is cleared.
        viewModel.forceFinishCall();
        getViewModelStore().clear();
    }

    //region Init viewmodel
    private void observeViewModel() {
        // Permission requests, fragment changes and call end all come from the view model. Each
        // one is delivered only while this activity is at least started.
        viewModel.permissionsList.observe(this, permissions -> requestPermissions(permissions));
        viewModel.fragmentType.observe(this, fragmentType -> switchFragment(fragmentType));
        viewModel.shouldFinishCall.observe(this, it -> finish());
    }
    //endregion

    //region Permissions
    private void requestPermissions(List<String> permissionList) {
        // An empty list makes no request.
        if (!permissionList.isEmpty()) {
            String[] permissions = new String[permissionList.size()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = permissionList.get(i);
            }
            // The result comes back through onRequestPermissionsResult below with this request
            // code.
            ActivityCompat.requestPermissions(this, permissions, CallViewModel.REPEATED_AUDIO_REQUEST);
        }
    }

    // After requesting permission handling
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The view model decides what happens next, based on the request code and the grant
        // results.
        viewModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    //endregion

    //region Fragment setHelper
    /**
     *  This method switches the current fragment to a new one specified by the fragmentType parameter.
     *
     *  @param addFragmentType the type of the fragment to switch to.
     */
    private void switchFragment(CallFragmentType addFragmentType) {
        Log.i("PrilaVelSDK", "Handle new fragment " + addFragmentType.name());
        AppGuiCompatibilityHelper guiHelper = VCEngine.appInfo().getGuiHelper();

        // Replaces whatever fragment is in the container, so only one call screen is shown at a
        // time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_call, guiHelper.getCallFragment(addFragmentType))
                .commit();
    }
    //endregion

    //region Call window layout parameters setHelper
    /**
     * This method sets layout parameters for the call window.
     * It will be used if the {@link com.prilavel.sdk.domain.gui.ICallWindowController#getCallLayoutParams} method is not null.
     * It applies the parameters and lets touches outside the window pass to the windows behind it.
     */
    private void initCallLayoutParams() {
        WindowManager.LayoutParams layoutParams = PrilaVelSDK.getCallWindowController().getCallLayoutParams();
        // A null from the controller leaves the window's default attributes in place.
        if (layoutParams != null) {
            getWindow().setAttributes(layoutParams);
            // Added after setAttributes, because setAttributes replaces the window flags with
            // those in layoutParams.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }
    //endregion
}
