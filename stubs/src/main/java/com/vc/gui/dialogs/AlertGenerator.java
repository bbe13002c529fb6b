/* Stand-in for the maker's closed engine (com.vc.*): shows the engine's short messages as toasts. */
package com.vc.gui.dialogs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.vc.model.VCEngine;

public final class AlertGenerator {
    private AlertGenerator() {
    }

    /** Shows the string resource as a long toast, on the main thread; ignored before the app context is set. */
    public static void showToast(int stringRes) {
        Context ctx = VCEngine.appInfo().getAppCtx();
        if (ctx == null) {
            return;
        }
        Runnable show = () -> Toast.makeText(ctx, stringRes, Toast.LENGTH_LONG).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
