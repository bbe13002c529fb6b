/* Stand-in for the maker's closed engine (com.vc.*): the engine's clock. */
package com.vc.utils.convertvalues;

public final class DateTimeHelper {
    private DateTimeHelper() {
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
