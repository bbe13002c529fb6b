/* Stand-in for the maker's closed engine (com.vc.*): the ring vibration. */
package com.vc.model;

import android.content.Context;
import android.os.Vibrator;

public final class VibrationManager {

    VibrationManager() {
    }

    public void stopVibrate() {
        Context context = VCEngine.appInfo().getAppCtx();
        if (context == null) return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.cancel();
    }
}
