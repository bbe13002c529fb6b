/* Stand-in for the maker's closed engine (com.vc.*): login results as the engine reports them. */
package com.vc.jnilib.callbacks;

public final class LoginCallback {

    public enum LoginResult {
        USER_LOGGEDIN_OK(0),
        USER_ALREADY_LOGGEDIN(1),
        ACCESS_DENIED(2),
        SILENT_REJECT_LOGIN(3);

        private final int value;

        LoginResult(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    private LoginCallback() {
    }
}
