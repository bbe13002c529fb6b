/*
 * Holds a contact's id and changeable presence status, and looks up the contact's real id through
 * the engine's contacts manager each time it is asked.
 */
package com.prilavel.sdk.domain.models;

import com.vc.data.contacts.InstanceInfo;
import com.vc.data.enums.PresenceStatus;
import com.vc.model.VCEngine;

public class ContactInfo {
    private String id;
    private PresenceStatus status;

    public ContactInfo(String id, PresenceStatus status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    /**
     * Nothing is cached, so each call queries the engine again; when no instance info exists for
     * the id, the stored id is returned unchanged.
     */
    public String getRealId() {
        InstanceInfo instance = VCEngine.getManagers().getData().getContactsManager().GetInstanceInfo(id);
        return instance != null ? instance.GetRealId() : id;
    }

    public PresenceStatus getStatus() {
        return status;
    }

    public void setStatus(PresenceStatus status) {
        this.status = status;
    }
}
