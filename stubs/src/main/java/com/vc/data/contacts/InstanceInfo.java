/* Stand-in for the maker's closed engine (com.vc.*): one login instance of a contact: the contact's real id and name. */
package com.vc.data.contacts;

import androidx.annotation.NonNull;

public class InstanceInfo {
    private final String instanceId;
    private final String realId;
    private final String displayName;

    public InstanceInfo(String instanceId, String realId, String displayName) {
        this.instanceId = instanceId;
        this.realId = realId;
        this.displayName = displayName;
    }

    /** The contact's id without the instance part. */
    public String GetRealId() {
        return realId;
    }

    public String GetDisplayName() {
        return displayName;
    }

    @NonNull
    @Override
    public String toString() {
        return displayName + " <" + instanceId + " -> " + realId + ">";
    }
}
