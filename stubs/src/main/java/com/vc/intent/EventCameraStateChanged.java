/* Stand-in for the maker's closed engine (com.vc.*): the camera state changed. */
package com.vc.intent;

public class EventCameraStateChanged {
}
