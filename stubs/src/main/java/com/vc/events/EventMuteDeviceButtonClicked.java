/* Stand-in for the maker's closed engine (com.vc.*): the mute entry of the audio device list was picked. */
package com.vc.events;

public class EventMuteDeviceButtonClicked {
}
