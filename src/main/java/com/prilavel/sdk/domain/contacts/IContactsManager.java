package com.prilavel.sdk.domain.contacts;

import com.prilavel.sdk.domain.models.ContactInfo;
import com.vc.data.enums.PresenceStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface for the contacts manager.
 */
public class IContactsManager {
    /**
     * Protected, so instances come only from subclasses or code in this package.
     */
    protected IContactsManager() {}

    /**
     * This method returns the ID of the local user.
     *
     * @return ID of the local user.
     */
    public String getMyId() {
        // This base body returns an empty string, never null.
        return "";
    }

    /**
     * This method returns the name of the local user.
     *
     * @return name of the local user.
     */
    public String getMyName() {
        return "";
    }

    /**
     * This method returns a list of all users in the address book.
     *
     * @return list of all users available in the address book.
     */
    public List<ContactInfo> getUsers() {
        // A new empty list on each call, so callers may modify the result without affecting later
        // calls.
        return new ArrayList<>();
    }

    /**
     * This method returns the status of a user.
     *
     * @param userId ID of the target user.
     * @return user status.
     * @see PresenceStatus
     */
    public PresenceStatus getUserStatus(String userId) {
        // This base body reports UNDEFINED for any userId, including null.
        return PresenceStatus.UNDEFINED;
    }
}
