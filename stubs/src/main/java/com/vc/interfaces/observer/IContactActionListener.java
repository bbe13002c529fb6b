/* Stand-in for the maker's closed engine (com.vc.*): a screen that can act on a contact. */
package com.vc.interfaces.observer;

public interface IContactActionListener {
    void makeCall(String phoneNumber);

    void showChat(String peerId, String extraTitle);

    void showProfile(String peerId);

    void showCallHistory(String peerId);
}
