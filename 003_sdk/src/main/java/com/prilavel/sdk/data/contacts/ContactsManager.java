package com.prilavel.sdk.data.contacts;

import android.util.Log;

import com.prilavel.sdk.ListenersManager;
import com.prilavel.sdk.PrilaVelSDK;
import com.prilavel.sdk.domain.contacts.IContactsManager;
import com.prilavel.sdk.domain.models.ContactInfo;
import com.vc.data.contacts.MyProfile;
import com.vc.data.enums.PresenceStatus;
import com.vc.events.EventAllContactsUpdated;
import com.vc.events.EventExtStatusUpdated;
import com.vc.events.EventStatusUpdated;
import com.vc.model.VCEngine;
import com.vc.utils.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsManager extends IContactsManager {

    private static final String UNDEFINED_ID = "";
    private static final String UNDEFINED_NAME = "";
    private static final String TAG = "PrilaVelSDK";
    private static ContactsManager INSTANCE = null;

    private ContactsManager() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public static ContactsManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new ContactsManager();
        return INSTANCE;
    }

    public String getMyId() {
        String userId = UNDEFINED_ID;
        if (PrilaVelSDK.isStarted()) {
            userId = MyProfile.GetContact().GetId();
            Log.d(TAG, "getMyId: " + userId);
        }
        return userId;
    }

    public String getMyName() {
        String displayName = UNDEFINED_NAME;
        if (PrilaVelSDK.isStarted()) {
            displayName = MyProfile.GetContact().GetDisplayName();
            Log.d(TAG, "getMyName: " + displayName);
        }
        return displayName;
    }

    public List<ContactInfo> getUsers() {
        List<ContactInfo> resultArray = new ArrayList<>();
        if (PrilaVelSDK.isStarted()) {
            com.vc.data.contacts.ContactInfo[] array = VCEngine.getManagers().getData().getContactsManager().GetAllContacts();
            Log.d(TAG, "getUsers");
            if (array != null) {
                for (com.vc.data.contacts.ContactInfo contactInfo : array) {
                    ContactInfo newInfo = new ContactInfo(contactInfo.GetId(), contactInfo.GetStatus());
                    resultArray.add(newInfo);
                }
            }
        }

        return resultArray;
    }

    public PresenceStatus getUserStatus(String userId) {
        PresenceStatus userStatus = PresenceStatus.INVALID;

        if (PrilaVelSDK.isStarted() && !userId.isEmpty()) {
            com.vc.data.contacts.ContactInfo userContact = VCEngine.getManagers().getData().getContactsManager().GetContact(userId);
            if (userContact != null)
                userStatus = userContact.GetStatus();
            Log.d(TAG, String.format("getUserStatus: %s %s", userId, userStatus.toString()));
        }

        return userStatus;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventAllContactsUpdated event) {
        AppLogger.d(TAG, "EventAllContactsUpdated");
        ListenersManager.getInstance().updateContactList();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventStatusUpdated event) {
        AppLogger.d(TAG, "EventStatusUpdated");
        event.Contacts.forEach(eventContact -> {
            ListenersManager.getInstance().updateUserStatus(eventContact.GetId(), eventContact.GetStatus());
        });
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventExtStatusUpdated event) {
        AppLogger.d(TAG, "EventExtStatusUpdated");
        event.Contacts.forEach(eventContact -> {
            ListenersManager.getInstance().updateUserStatus(eventContact.GetId(), eventContact.GetStatus());
        });
        EventBus.getDefault().removeStickyEvent(event);
    }

}
