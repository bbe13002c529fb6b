/* Stand-in for the maker's closed engine (com.vc.*): the chosen chat notification sound type (0 app sound, 1 none, 2+ system sound #type-2). */
package com.vc.hwlib.audio.ringtone.model;

public class RingtoneStorage {
    private static final RingtoneStorage INSTANCE = new RingtoneStorage();

    private volatile int notificationSoundType;

    private RingtoneStorage() {
    }

    public static RingtoneStorage getInstance() {
        return INSTANCE;
    }

    public int getNotificationSoundType() {
        return notificationSoundType;
    }

    public void setNotificationSoundType(int type) {
        notificationSoundType = type;
    }
}
