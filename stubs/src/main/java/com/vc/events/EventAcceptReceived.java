/* Stand-in for the maker's closed engine (com.vc.*): the called peer accepted the call. */
package com.vc.events;

import com.vc.data.contacts.InstanceInfo;

public class EventAcceptReceived {
    public final InstanceInfo Info;

    public EventAcceptReceived(InstanceInfo info) {
        this.Info = info;
    }
}
