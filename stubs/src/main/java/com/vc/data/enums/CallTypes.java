/* Stand-in for the maker's closed engine (com.vc.*): kinds of call the GUI hook may give an icon for. */
package com.vc.data.enums;

public enum CallTypes {
}
