/* Stand-in for the maker's closed engine (com.vc.*): the service that runs a scheme link handed to it in an intent. */
package com.vc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.vc.jnilib.callbacks.VisicallHandler;

public class ExternalSchemeHelperService extends Service {
    private static final String EXTRA_SPECIFIC_PART = "com.vc.service.extra.SCHEME_SPECIFIC_PART";
    private static final String EXTRA_REQUEST = "com.vc.service.extra.REQUEST";
    private static final String EXTRA_MESSENGER = "com.vc.service.extra.MESSENGER";

    /** The intent that starts this service for the link part; the reply goes to messenger. */
    public static Intent generateIntent(Context context, String specificPart, int request, Messenger messenger) {
        Intent intent = new Intent(context, ExternalSchemeHelperService.class);
        intent.putExtra(EXTRA_SPECIFIC_PART, specificPart);
        intent.putExtra(EXTRA_REQUEST, request);
        intent.putExtra(EXTRA_MESSENGER, messenger);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String part = intent.getStringExtra(EXTRA_SPECIFIC_PART);
            boolean handled = part != null && !part.isEmpty();
            if (handled) {
                VisicallHandler.ConnectURI(part, false, false);
            }
            Messenger messenger = intent.getParcelableExtra(EXTRA_MESSENGER);
            if (messenger != null) {
                // what: the request given to generateIntent; arg1: 1 when a link was run
                Message reply = Message.obtain(null, intent.getIntExtra(EXTRA_REQUEST, 0), handled ? 1 : 0, 0);
                try {
                    messenger.send(reply);
                } catch (RemoteException ignored) {
                    // the client is gone
                }
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
