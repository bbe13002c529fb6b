package com.prilavel.sdk.domain.gui;

import com.vc.jnilib.data.GfxLayout;

/**
 * Interface for managing the way a page for a specific number of participants is displayed.
 */
public class IParticipantLayoutController {
    /**
     * Protected constructor. Every method in this base has an empty body, so calls such as
     * showCustomPage or removeCustomPage change nothing unless a subclass overrides them.
     */
    protected IParticipantLayoutController() {}

    /**
     * This method allows showing the currently speaking participants on a separate page.
     */
    public void setVADPageActive(boolean active) {}

    /**
     * This method allows rounding corners of video images of participants.
     */
    public void setRoundedCorners(boolean rounded) {}

    /**
     * This method allows specifying a custom layout for the page for a specific number of participants.
     */
    public void setCustomLayout(GfxLayout layout) {}

    /**
     * This method allows switching to a given page.
     */
    public void showCustomPage(int pageNumber, int animation) {}

    /**
     * This method allows switching the current page.
     */
    public void swipePage(boolean right) {}

    /**
     * This method allows removing the given page.
     */
    public void removeCustomPage(int pageNumber) {}
}
