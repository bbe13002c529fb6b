/* Stand-in for the maker's closed engine (com.vc.*): results of creating a conference, with their messages. */
package com.vc.data.enums;

import android.content.Context;

import com.vc.model.VCEngine;

public final class JniConferenceCreatedResult {

    private JniConferenceCreatedResult() {
    }

    public enum Values {
        CREATED(null),
        INVALID_CONFERENCE_ID("conf_create_invalid_conf_id"),
        CONFERENCE_IS_BUSY("error_5");

        private final String descriptionName;

        Values(String descriptionName) {
            this.descriptionName = descriptionName;
        }

        /** The application's string resource describing this result, looked up by name; 0 for none. */
        public int getDescriptionResId() {
            Context ctx = VCEngine.appInfo() != null ? VCEngine.appInfo().getAppCtx() : null;
            if (descriptionName == null || ctx == null) return 0;
            return ctx.getResources().getIdentifier(descriptionName, "string", ctx.getPackageName());
        }
    }
}
