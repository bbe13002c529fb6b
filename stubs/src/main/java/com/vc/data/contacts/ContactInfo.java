/* Stand-in for the maker's closed engine (com.vc.*): one contact of the engine: id, display name and presence. */
package com.vc.data.contacts;

import androidx.annotation.NonNull;

import com.vc.data.enums.PresenceStatus;

public class ContactInfo {
    private final String id;
    private final String displayName;
    private volatile PresenceStatus status;

    public ContactInfo(String id, String displayName, PresenceStatus status) {
        this.id = id;
        this.displayName = displayName;
        this.status = status;
    }

    public String GetId() {
        return id;
    }

    public String GetDisplayName() {
        return displayName;
    }

    public PresenceStatus GetStatus() {
        return status;
    }

    public void SetStatus(PresenceStatus status) {
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        return displayName + " <" + id + "> " + status;
    }
}
