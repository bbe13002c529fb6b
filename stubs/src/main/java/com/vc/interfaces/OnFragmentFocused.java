/* Stand-in for the maker's closed engine (com.vc.*): a fragment told that it became the focused page. */
package com.vc.interfaces;

public interface OnFragmentFocused {
    void onFocused();
}
