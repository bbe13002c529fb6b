/* Stand-in for the maker's closed engine (com.vc.*): the participants button was pressed. */
package com.vc.intent;

public class EventConferenceUsersClicked {
}
