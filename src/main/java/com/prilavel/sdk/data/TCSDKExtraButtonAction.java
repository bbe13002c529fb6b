/*
 * Holds the two views for one extra button, one for the portrait layout and one for the landscape
 * layout, so a caller can reach both together.
 */
package com.prilavel.sdk.data;

import android.view.View;

public class TCSDKExtraButtonAction{

    private View viewButtonPortrait;
    private View viewButtonLandscape;

    public TCSDKExtraButtonAction(View viewButtonPortrait, View viewButtonLandscape) {
        this.viewButtonPortrait = viewButtonPortrait;
        this.viewButtonLandscape = viewButtonLandscape;
    }

    public View getViewButtonPortrait() {
        return viewButtonPortrait;
    }

    public View getViewButtonLandscape() {
        return viewButtonLandscape;
    }
}
