/*
 * Runs the same page sequence as InstanceUiTest directly on the participant layout controller,
 * with the VAD page and rounded corners on. The result is read from events with no idle, so each
 * page change is reported as soon as it is made.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;

import com.prilavel.sdk.domain.gui.IParticipantLayoutController;
import com.vc.jnilib.data.GfxLayout;
import com.vc.jnilib.data.GfxUserCell;

import org.junit.Test;

/** Layout pages. */
public class LayoutTest extends SdkTest {
    private final IParticipantLayoutController layouts = PrilaVelSDK.getParticipantLayoutController();

    @Test
    public void customPagesAreShownSwipedAndRemoved() {
        layouts.setVADPageActive(true);
        layouts.setRoundedCorners(true);
        layouts.setCustomLayout(new GfxLayout(2, 0, new GfxUserCell[0]));
        layouts.showCustomPage(2, 0);
        layouts.swipePage(false);
        layouts.swipePage(true);
        layouts.removeCustomPage(2);
        assertEquals("[onLayoutApplied(2), onLayoutApplied(0), onLayoutApplied(2), onLayoutApplied(0)]",
                events.of("onLayoutApplied").toString());
    }
}
