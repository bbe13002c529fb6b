/* Stand-in for the maker's closed engine (com.vc.*): converts a host name (optionally host:port) to its ASCII (punycode) form. */
package com.vc.utils.network;

import java.net.IDN;

public final class SafeIdn {
    private SafeIdn() {
    }

    /** Returns the input unchanged when it is null, empty or not convertible. */
    public static String toASCII(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        String host = input;
        String port = "";
        int colon = input.lastIndexOf(':');
        if (colon > 0 && colon == input.indexOf(':') && isDigits(input.substring(colon + 1))) {
            host = input.substring(0, colon);
            port = input.substring(colon);
        }
        try {
            return IDN.toASCII(host, IDN.ALLOW_UNASSIGNED) + port;
        } catch (IllegalArgumentException e) {
            return input;
        }
    }

    private static boolean isDigits(String s) {
        if (s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
