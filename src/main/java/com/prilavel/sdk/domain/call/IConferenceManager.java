/*
 * Base type for call and conference control in which every method is a default: each boolean
 * method returns false and each void method does nothing, so a subclass must override the calls it
 * supports. The protected constructor limits instances to subclasses and this package.
 */
package com.prilavel.sdk.domain.call;

import android.content.Context;

/**
 * Класс для управления звонками (исходящими и входящими) и конференцией
 */
public class IConferenceManager {

    protected IConferenceManager() {
    }

    public boolean isNeedCheckPermission() {
        return false;
    }

    public void setNeedCheckPermission(boolean needCheckPermission) {}

    public boolean isInConference() {
        return false;
    }

    public boolean callTo(String url) {
        return false;
    }

    public void returnToCall(Context context) {}

    public boolean joinConf(String url) {
        return false;
    }

    public boolean acceptCall(boolean isAccepted) {
        return false;
    }

    public boolean hangup() {
        return false;
    }

    public boolean hangup(boolean isDone) {
        return false;
    }

    public void acceptRecord(boolean accepted, String protocolSpecificID) {}

    public void sendPincode(String cid, String code) {}
}
