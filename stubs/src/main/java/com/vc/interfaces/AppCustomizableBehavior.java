/* Stand-in for the maker's closed engine (com.vc.*): the app's custom behaviour the engine asks for. */
package com.vc.interfaces;

import com.vc.gui.fragments.abs.PrilavelLoginFragment;

public interface AppCustomizableBehavior {

    PrilavelLoginFragment getLoginFragment();
}
