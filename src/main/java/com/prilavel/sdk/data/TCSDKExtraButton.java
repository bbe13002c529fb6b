/*
 * Pairs a button title with the click listener to run for it. Both are stored as given, null
 * included, and only read back.
 */
package com.prilavel.sdk.data;

import android.view.View;

public class TCSDKExtraButton {

    private String aTitle;

    private View.OnClickListener aAction;

    public TCSDKExtraButton(String aTitle, View.OnClickListener aAction) {
        this.aTitle = aTitle;
        this.aAction = aAction;
    }

    public String getATitle() {
        return aTitle;
    }

    public View.OnClickListener getAAction() {
        return aAction;
    }

}
