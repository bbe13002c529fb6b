/* Stand-in for the maker's closed engine (com.vc.*): turns the screen off while something is near the proximity sensor, through the proximity wake lock. */
package com.vc.hwlib.display;

import android.content.Context;
import android.os.PowerManager;

import com.vc.model.VCEngine;

public final class ProximityScreenLockHelper {
    private static ProximityScreenLockHelper instance;
    private PowerManager.WakeLock proximityLock;

    private ProximityScreenLockHelper() {
    }

    public static synchronized ProximityScreenLockHelper getInstance() {
        if (instance == null) {
            instance = new ProximityScreenLockHelper();
        }
        return instance;
    }

    /** listen: hold the proximity wake lock (screen goes off when near); false releases it. */
    public void listenProximity(boolean listen) {
        if (listen) {
            PowerManager.WakeLock lock = lock();
            if (lock != null && !lock.isHeld()) {
                lock.acquire();
            }
        } else if (proximityLock != null && proximityLock.isHeld()) {
            proximityLock.release();
        }
    }

    private PowerManager.WakeLock lock() {
        if (proximityLock == null) {
            Context ctx = VCEngine.appInfo().getAppCtx();
            PowerManager pm = ctx != null ? (PowerManager) ctx.getSystemService(Context.POWER_SERVICE) : null;
            if (pm == null || !pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                return null;
            }
            proximityLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "App:proximity");
            proximityLock.setReferenceCounted(false);
        }
        return proximityLock;
    }
}
