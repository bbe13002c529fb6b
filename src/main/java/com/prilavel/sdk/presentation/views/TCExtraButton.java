/*
 * Pairs a title with a click action as one entry for the extra-buttons list; both are set only by
 * the constructor.
 */
package com.prilavel.sdk.presentation.views;

import android.view.View;

public class TCExtraButton {

    private String title;
    private View.OnClickListener action;

    public TCExtraButton(String title, View.OnClickListener action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public View.OnClickListener getAction() {
        return action;
    }
}
