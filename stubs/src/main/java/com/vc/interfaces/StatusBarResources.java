/* Stand-in for the maker's closed engine (com.vc.*): the app's status-bar resources (the project supplies none). */
package com.vc.interfaces;

public interface StatusBarResources {
}
