/* Stand-in for the maker's closed engine (com.vc.*): a camera open or close task finished. */
package com.vc.intent;

public class EventCameraTaskFinished {
}
