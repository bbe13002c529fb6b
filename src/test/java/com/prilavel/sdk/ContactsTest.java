/*
 * Follows alice's profile, contact list and presence as the test server reports them, before
 * login, after login and after a status change pushed by the server.
 */
package com.prilavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilavel.sdk.domain.contacts.IContactsManager;
import com.prilavel.sdk.domain.models.ContactInfo;
import com.vc.data.enums.PresenceStatus;

import org.junit.Test;

import java.util.List;

/** My profile, contacts and their presence. */
public class ContactsTest extends SdkTest {
    private final IContactsManager contacts = PrilaVelSDK.getContactsManager();

    @Test
    public void contactsAndPresenceFollowTheServer() {
        // Before login the own ID is empty, not null.
        assertEquals("", contacts.getMyId());
        loginAsAlice();
        assertEquals("alice@localhost", contacts.getMyId());
        assertEquals("Alice", contacts.getMyName());
        assertTrue(events.calls.contains("onContactListUpdate()"));
        List<ContactInfo> users = contacts.getUsers();
        assertEquals(1, users.size());
        assertEquals("bob@localhost", users.get(0).getId());
        assertEquals(PresenceStatus.ONLINE, contacts.getUserStatus("bob@localhost"));

        server.setStatus("bob", PresenceStatus.BUSY);
        idle();
        // The status change reaches both the listener and the value that getUserStatus later
        // returns.
        assertTrue(events.calls.contains("onUserStatusUpdate(bob@localhost, BUSY)"));
        assertEquals(PresenceStatus.BUSY, contacts.getUserStatus("bob@localhost"));
        // Unknown and empty IDs both give INVALID rather than throwing or returning null.
        assertEquals(PresenceStatus.INVALID, contacts.getUserStatus("nobody@localhost"));
        assertEquals(PresenceStatus.INVALID, contacts.getUserStatus(""));
    }
}
