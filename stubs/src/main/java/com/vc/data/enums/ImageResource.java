/* Stand-in for the maker's closed engine (com.vc.*): images the GUI hook may supply. */
package com.vc.data.enums;

public enum ImageResource {
}
