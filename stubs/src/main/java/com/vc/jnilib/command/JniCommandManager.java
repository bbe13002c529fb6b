/* Stand-in for the maker's closed engine (com.vc.*): commands sent to a conference participant. */
package com.vc.jnilib.command;

public final class JniCommandManager {

    public enum Command {
        RECEIVE_PARTICIPANT_VIDEO
    }

    private static final JniCommandManager INSTANCE = new JniCommandManager();

    private JniCommandManager() {
    }

    public static JniCommandManager GetInstance() {
        return INSTANCE;
    }

    public void SendCommand(String peerId, Command command) {
        // reaches the stand-in server, which passes the command to the peer
    }
}
