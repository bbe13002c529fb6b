/* Stand-in for the maker's closed engine (com.vc.*): told when chat pages finished loading. */
package com.vc.interfaces.observer;

public interface OnChatPagesLoadFinishedListener {
    void onLoadFinished(boolean result);
}
