/*
 * Answers profile and connection questions by reading the profile, the app logic's connection
 * handler, and the current FSM state.
 */
package com.prilavel.sdk.utils;

import com.vc.data.contacts.MyProfile;
import com.vc.jnilib.FSM;
import com.vc.model.VCEngine;

public class UserInfoProvider {

	public static String getMyId() {
		return MyProfile.getMyId();
	}

	public static String getDisplayName() {
		return MyProfile.getDisplayName();
	}	
	
	public static boolean isLoggedIn() {
		if (VCEngine.getManagers().getAppLogic()
				.getConnectionChangesHandler().isLoggedInOnlineMode()) {
			return true;
		}
		return false;
	}
		
	public static boolean isConnectedToServer() {
		FSM.State currentState = FSM.GetState();
		// This relies on the declaration order of FSM.State: any state from login up to, but not
		// including, close counts as connected.
		if (currentState.ordinal() >= FSM.State.login.ordinal()
				&& currentState.ordinal() < FSM.State.close.ordinal()) {
			return true;
		}
		return false;
	}
		
	public static boolean isInConference() {
		if (FSM.GetState() == FSM.State.conference) {
			return true;
		}
		return false;
	}

}
