package com.prilavel.sdk.data.gui;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.prilavel.sdk.R;
import com.prilavel.sdk.domain.gui.ICallScreenController;
import com.prilavel.sdk.presentation.fragments.ConferenceFragment;
import com.prilavel.sdk.presentation.fragments.IncomingCallFragment;
import com.prilavel.sdk.presentation.fragments.PlaceCallFragment;

/**
 * Holds the fragments shown for outgoing calls, incoming calls and conferences. Each screen can be
 * replaced through its setter.
 */
public class CallScreenController extends ICallScreenController {

    private static final String TAG = "PrilaVelSDK";

    private static CallScreenController INSTANCE = null;

    private Fragment placeCallFragment;
    private Fragment receiveCallFragment;
    private Fragment conferenceFragment;

    private CallScreenController() {
    }

    /**
     * Created on first use; every caller after that shares the same instance and its stored
     * fragments.
     */
    public static CallScreenController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CallScreenController();
        }
        return INSTANCE;
    }

    @Override
    public Fragment getPlaceCallFragment() {
        // A fragment given to the setter is returned as is. Without one, a new default fragment is
        // built on every call and is not kept.
        if (placeCallFragment != null) {
            try {
                return placeCallFragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new PlaceCallFragment(R.layout.fragment_place_call);
    }

    @Override
    public void setPlaceCallFragment(Fragment fragment) {
        Log.d(TAG, "setPlaceCallFragment");
        // Passing null brings back the default fragment.
        placeCallFragment = fragment;
    }

    @Override
    public Fragment getReceiveCallFragment() {
        if (receiveCallFragment != null) {
            try {
                return receiveCallFragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new IncomingCallFragment(R.layout.fragment_incoming_call);
    }

    @Override
    public void setReceiveCallFragment(Fragment fragment) {
        Log.d(TAG, "setReceiveCallFragment");
        receiveCallFragment = fragment;
    }

    @Override
    public Fragment getConferenceFragment() {
        if (conferenceFragment != null) {
            try {
                return conferenceFragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ConferenceFragment(R.layout.fragment_conference);
    }

    @Override
    public void setConferenceFragment(Fragment fragment) {
        Log.d(TAG, "setConferenceFragment");
        conferenceFragment = fragment;
    }
}
