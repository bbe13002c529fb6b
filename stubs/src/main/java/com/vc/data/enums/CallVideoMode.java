/* Stand-in for the maker's closed engine (com.vc.*): how a peer video is shown. */
package com.vc.data.enums;

public enum CallVideoMode {
    VIDEO_NORMAL,
    VIDEO_ZOOM
}
