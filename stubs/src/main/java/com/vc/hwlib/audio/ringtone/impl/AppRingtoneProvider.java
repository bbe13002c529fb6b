/* Stand-in for the maker's closed engine (com.vc.*): the system's notification sounds, title to URI. */
package com.vc.hwlib.audio.ringtone.impl;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vc.model.VCEngine;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppRingtoneProvider {
    private static final String TAG = "AppRingtoneProvider";
    private static final AppRingtoneProvider INSTANCE = new AppRingtoneProvider();

    private AppRingtoneProvider() {
    }

    public static AppRingtoneProvider getInstance() {
        return INSTANCE;
    }

    /** The system notification sounds, read now, in the system's order; empty when there are none. */
    public LiveData<Map<String, String>> provideDefaultNotificationSounds() {
        Map<String, String> sounds = new LinkedHashMap<>();
        Context ctx = VCEngine.appInfo() != null ? VCEngine.appInfo().getAppCtx() : null;
        if (ctx != null) {
            try {
                RingtoneManager rm = new RingtoneManager(ctx);
                rm.setType(RingtoneManager.TYPE_NOTIFICATION);
                Cursor cursor = rm.getCursor();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Uri uri = rm.getRingtoneUri(cursor.getPosition());
                        if (uri != null) sounds.put(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), uri.toString());
                    }
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "no notification sounds: " + e);
            }
        }
        return new MutableLiveData<>(sounds);
    }
}
