/* Stand-in for the maker's closed engine (com.vc.*): helpers for protocol links, and the handler that receives the scheme service's replies. */
package com.vc.gui.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class SchemeHelper {
    private static final String TAG = "SchemeHelper";

    private SchemeHelper() {
    }

    /** URL-decodes a link as UTF-8 ("%40" becomes "@"); a link that is not valid %-encoding comes back unchanged. */
    public static String getUrlDecodedString(String link) {
        if (link == null) {
            return "";
        }
        try {
            return URLDecoder.decode(link, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return link;
        }
    }

    /** Receives, on the main thread, the replies the scheme service sends back through a Messenger. */
    public static class ClientHandler extends Handler {
        public ClientHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "scheme service reply what=" + msg.what + " arg1=" + msg.arg1 + " arg2=" + msg.arg2
                    + (msg.obj != null ? " obj=" + msg.obj : ""));
        }
    }
}
