package com.prilavel.sdk.domain.gui;

import androidx.fragment.app.Fragment;

import com.prilavel.sdk.R;
import com.prilavel.sdk.presentation.fragments.ConferenceFragment;
import com.prilavel.sdk.presentation.fragments.IncomingCallFragment;
import com.prilavel.sdk.presentation.fragments.PlaceCallFragment;

/**
 * Interface for managing the screen that corresponds to the currently active fragment.
 */
public class ICallScreenController {
    /**
     * Protected, so instances come only from subclasses or code in this package.
     */
    protected ICallScreenController() {}

    /**
     * This method allows getting the UI fragment to display when calling.
     */
    public Fragment getPlaceCallFragment() {
        // The base setter stores nothing, so this body always builds a new fragment with the
        // default layout.
        return new PlaceCallFragment(R.layout.fragment_place_call);
    }

    /**
     * This method allows assigning a screen to display the process of placing a call.
     */
    public void setPlaceCallFragment(Fragment fragment) {}

    /**
     * This method allows getting the UI fragment to display when receiving a call.
     */
    public Fragment getReceiveCallFragment() {
        // The base setter stores nothing, so this always returns a new fragment with the default
        // layout.
        return new IncomingCallFragment(R.layout.fragment_incoming_call);
    }

    /**
     * This method allows assigning a screen to display when receiving a call.
     */
    public void setReceiveCallFragment(Fragment fragment) {}

    /**
     * This method allows getting the UI fragment to display in the conference.
     */
    public Fragment getConferenceFragment() {
        // The base setter stores nothing, so this always returns a new fragment with the default
        // layout.
        return new ConferenceFragment(R.layout.fragment_conference);
    }

    /**
     * This method allows assigning a screen to display in the conference.
     */
    public void setConferenceFragment(Fragment fragment) {}
}
