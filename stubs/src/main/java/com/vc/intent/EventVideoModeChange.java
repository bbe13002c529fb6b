/* Stand-in for the maker's closed engine (com.vc.*): the video mode changed (zoom or normal). */
package com.vc.intent;

import com.vc.data.enums.CallVideoMode;

public class EventVideoModeChange {
    public final CallVideoMode toMode;

    public EventVideoModeChange(CallVideoMode toMode) {
        this.toMode = toMode;
    }
}
