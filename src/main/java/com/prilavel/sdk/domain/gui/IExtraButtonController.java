package com.prilavel.sdk.domain.gui;

import com.prilavel.sdk.presentation.views.TCExtraButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface for managing additional buttons in a call fragment.
 */
public class IExtraButtonController {
    /**
     * Protected, so instances come only from subclasses or code in this package.
     */
    protected IExtraButtonController() {}

    /**
     * This method allows getting the list of all additional buttons.
     */
    public List<TCExtraButton> getCustomButtons() {
        // A new empty list on each call, so setNewExtraButtons has no effect on it.
        return new ArrayList<>();
    }

    /**
     * This method allows setting new additional buttons.
     */
    public void setNewExtraButtons(List<TCExtraButton> btns) {}
}
