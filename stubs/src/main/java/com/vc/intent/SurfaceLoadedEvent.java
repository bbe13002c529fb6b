/* Stand-in for the maker's closed engine (com.vc.*): the renderer surface finished loading. */
package com.vc.intent;

public class SurfaceLoadedEvent {
}
