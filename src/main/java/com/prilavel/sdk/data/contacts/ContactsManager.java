/*
 * Gives SDK callers the current user's id and name, the contact list and single-contact presence,
 * all read from the engine's data, and pushes contact and status changes to the listeners. The
 * query methods do not fail when the SDK is not started; they return placeholders instead: an
 * empty string, an empty list or PresenceStatus.INVALID. The lazily created singleton subscribes
 * to EventBus in its constructor. Its three handlers are sticky, run on the main thread and clear
 * the sticky event after forwarding it.
 */
package com.prilavel.sdk.data.contacts;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

    @NonNull
    private static final String TAG = "PrilaVelSDK";

    @Nullable
    private static ContactsManager INSTANCE = null;

    /**
     * These empty-string placeholders are what getMyId and getMyName return while the SDK is not
     * started.
     */
    private static final String UNDEFINED_ID = "";
    private static final String UNDEFINED_NAME = "";

    private ContactsManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @NonNull
    public static ContactsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ContactsManager();
        }
        return INSTANCE;
    }

    /**
     * id текущего пользователя
     *
     * @return пустое значение, если SDK не инициализирована
     */
    @Override
    public String getMyId() {
        // The placeholder is replaced only after the started check passes, and the engine profile
        // is not touched before that.
        String myId = UNDEFINED_ID;
        if (PrilaVelSDK.isStarted()) {
            myId = MyProfile.GetContact().GetId();
            Log.i(TAG, "getMyId: " + myId);
        }
        return myId;
    }

    /**
     * имя текущего пользователя
     *
     * @return пустое значение, если SDK не инициализирована
     */
    @Override
    public String getMyName() {
        String myName = UNDEFINED_NAME;
        if (PrilaVelSDK.isStarted()) {
            myName = MyProfile.GetContact().GetDisplayName();
            Log.i(TAG, "getMyName: " + myName);
        }
        return myName;
    }

    /**
     * список контактов
     *
     * @return пустой список, если SDK не инициализирована
     */
    @NonNull
    @Override
    public List<ContactInfo> getUsers() {
        // A new list is built on every call, so a caller can change the result without affecting
        // the engine or later calls.
        List<ContactInfo> contacts = new ArrayList<>();
        if (PrilaVelSDK.isStarted()) {
            // Each engine contact is reduced to an SDK ContactInfo holding only its id and status.
            // A null array from the engine gives an empty list, just as a stopped SDK does.
            com.vc.data.contacts.ContactInfo[] allContacts = VCEngine.getManagers().getData().getContactsManager().GetAllContacts();
            Log.i(TAG, "getUsers");
            if (allContacts != null) {
                for (com.vc.data.contacts.ContactInfo contact : allContacts) {
                    ContactInfo newContact = new ContactInfo(contact.GetId(), contact.GetStatus());
                    contacts.add(newContact);
                }
            }
        }
        return contacts;
    }

    /**
     * статус пользователя
     *
     * @param uid идентификатор пользователя, статус которого нужно получить
     * @return статус пользователя, {@link PresenceStatus#INVALID}, если параметр uid пустой, контакт не найден или SDK не инициализирована
     */
    @Override
    public PresenceStatus getUserStatus(@NonNull String uid) {
        PresenceStatus status = PresenceStatus.INVALID;
        // An empty uid stops here, before the engine lookup, so neither the lookup nor the log
        // line runs.
        if (PrilaVelSDK.isStarted() && !uid.isEmpty()) {
            com.vc.data.contacts.ContactInfo contact = VCEngine.getManagers().getData().getContactsManager().GetContact(uid);
            if (contact != null) {
                status = contact.GetStatus();
            }
            // The status logged here is still INVALID when the engine has no contact for this uid.
            Log.i(TAG, String.format("getUserStatus: %s %s", uid, status.toString()));
        }
        return status;
    }

    // ########################################## Events ################################################

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventAllContactsUpdated event) {
        AppLogger.d(TAG, "EventAllContactsUpdated");
        // This only signals that the list changed. The handler passes no contact data, and the
        // event's contents are not used.
        ListenersManager.getInstance().updateContactList();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventStatusUpdated event) {
        AppLogger.d(TAG, "EventStatusUpdated");
        // Each contact carried by the event produces one updateUserStatus call with its id and
        // status, in list order.
        event.Contacts.forEach(contactInfo -> ListenersManager.getInstance().updateUserStatus(contactInfo.GetId(), contactInfo.GetStatus()));
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventExtStatusUpdated event) {
        AppLogger.d(TAG, "EventExtStatusUpdated");
        // Extended-status events are forwarded exactly like plain status events, as per-contact id
        // and status updates.
        event.Contacts.forEach(contactInfo -> ListenersManager.getInstance().updateUserStatus(contactInfo.GetId(), contactInfo.GetStatus()));
        EventBus.getDefault().removeStickyEvent(event);
    }
}
