/* Stand-in for the maker's closed engine (com.vc.*): a participant reaction status. */
package com.vc.data.enums;

public enum LeruaStatus {
    LS_NONE
}
