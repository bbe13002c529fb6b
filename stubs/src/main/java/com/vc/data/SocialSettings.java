/* Stand-in for the maker's closed engine (com.vc.*): social network kinds the GUI hook may give an image for. */
package com.vc.data;

public final class SocialSettings {

    private SocialSettings() {
    }

    public static final class SocialNetwork {

        private SocialNetwork() {
        }

        public enum SocialNetworkType {
        }
    }
}
