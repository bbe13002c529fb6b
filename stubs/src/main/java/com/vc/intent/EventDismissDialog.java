/* Stand-in for the maker's closed engine (com.vc.*): open dialogs should close. */
package com.vc.intent;

public class EventDismissDialog {
}
