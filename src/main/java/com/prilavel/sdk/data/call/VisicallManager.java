/*
 * Lazily created singleton that registers itself with the default EventBus when constructed. It
 * hands decoded protocol links to the native call handler once the SDK has started, and it answers
 * guest-name requests with a fixed name on the main thread.
 */
package com.prilavel.sdk.data.call;

import android.util.Log;

import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.domain.call.IVisicallManager;
import com.vc.events.conference.EventRequestGuestName;
import com.vc.gui.activities.SchemeHelper;
import com.vc.jnilib.callbacks.VisicallHandler;
import com.vc.utils.log.AppLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisicallManager extends IVisicallManager {
    private static final String TAG = PrilaVelSDK.TAG;
    private static VisicallManager INSTANCE = null;


    /**
     * The check stops a second registration of the same subscriber, which EventBus rejects with an
     * exception.
     */
    private VisicallManager() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public static VisicallManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VisicallManager();
        }
        return INSTANCE;

    }

    @Override
    public void parseProtocolLink(String url) {
        // Links are ignored without notice if the SDK has not started or the string is empty.
        if (PrilaVelSDK.isStarted() && !url.isEmpty()) {
            Log.d(TAG, "parseProtocolLink");
            VisicallHandler.ConnectURI(SchemeHelper.getUrlDecodedString(url), false, false);
        }
    }

    /**
     * Because the subscription is sticky, a request posted before registration is still delivered
     * once the subscriber registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventRequestGuestName event) {
        AppLogger.d(TAG, "EventRequestGuestName ");
        // Every request gets the literal name "Guest" for the event's conference id.
        VisicallHandler.GuestNameProvided(event.ConfId, "Guest");
    }

}
