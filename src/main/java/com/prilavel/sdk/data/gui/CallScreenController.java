/*
 * Holds the fragments shown on the outgoing-call, incoming-call and conference screens in one
 * shared instance. A caller may install its own fragment for each screen through the setters. Each
 * getter returns that fragment or, if none is set, a built-in fragment inflated from the SDK's
 * matching layout. The three slots are independent, so overriding one screen leaves the other two
 * on their defaults.
 */
package com.prilavel.sdk.data.gui;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.prilavel.sdk.R;
import com.prilavel.sdk.domain.gui.ICallScreenController;
import com.prilavel.sdk.presentation.fragments.ConferenceFragment;
import com.prilavel.sdk.presentation.fragments.IncomingCallFragment;
import com.prilavel.sdk.presentation.fragments.PlaceCallFragment;

/**
 * Класс для управления отображением фрагментов на экране входящего и исходящего вызова
 */
public class CallScreenController extends ICallScreenController {
    private final static String TAG = "PrilaVelSDK";

    /**
     * Created by getInstance on the first call and reused after that; the private constructor
     * leaves getInstance as the only way to obtain it.
     */
    private static CallScreenController INSTANCE = null;

    private CallScreenController() {
    }

    /**
     * метод синглтона
     *
     * @return - класс управления отображением фрагментов на экране входящего и исходящего вызова
     */
    public static CallScreenController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CallScreenController();
        }
        return INSTANCE;
    }

    /**
     * Null until the matching setter is called, and null means the built-in fragment is used.
     */
    private Fragment placeCallFragment;
    private Fragment receiveCallFragment;
    private Fragment conferenceFragment;

    @Override
    public Fragment getPlaceCallFragment() {
        if (placeCallFragment != null) {
            return placeCallFragment;
        }
        // The default is not stored, so each call made while no custom fragment is set returns a
        // new PlaceCallFragment.
        return new PlaceCallFragment(R.layout.fragment_place_call);
    }

    @Override
    public void setPlaceCallFragment(Fragment placeCallFragment) {
        Log.i(TAG, "setPlaceCallFragment");
        // Passing null clears an earlier override and brings back the default fragment.
        this.placeCallFragment = placeCallFragment;
    }

    @Override
    public Fragment getReceiveCallFragment() {
        if (receiveCallFragment != null) {
            return receiveCallFragment;
        }
        return new IncomingCallFragment(R.layout.fragment_incoming_call);
    }

    @Override
    public void setReceiveCallFragment(Fragment receiveCallFragment) {
        Log.i(TAG, "setReceiveCallFragment");
        this.receiveCallFragment = receiveCallFragment;
    }

    @Override
    public Fragment getConferenceFragment() {
        if (conferenceFragment != null) {
            return conferenceFragment;
        }
        return new ConferenceFragment(R.layout.fragment_conference);
    }

    @Override
    public void setConferenceFragment(Fragment conferenceFragment) {
        Log.i(TAG, "setConferenceFragment");
        this.conferenceFragment = conferenceFragment;
    }
}
