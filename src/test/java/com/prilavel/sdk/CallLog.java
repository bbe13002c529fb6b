/*
 * Collects listener callbacks as printable lines so tests can compare them as plain strings.
 * record builds each line and of selects the lines for one callback name.
 */
package com.prilavel.sdk;

import java.util.ArrayList;
import java.util.List;

/** The callbacks a test listener got, one line each, like "onLogin(true, alice@localhost)". */
abstract class CallLog {
    final List<String> calls = new ArrayList<>();

    /** The recorded calls of the given name. */
    List<String> of(String name) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            // Matching on name + "(" keeps "onReject" from also picking up "onRejectTimeout(...)"
            // lines.
            if (call.startsWith(name + "(")) found.add(call);
        }
        return found;
    }

    void record(String name, Object... args) {
        // For example, record("onLogin", true, "alice@localhost") adds "onLogin(true,
        // alice@localhost)", and no arguments gives "name()".
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i > 0 ? ", " : "").append(args[i]);
        }
        calls.add(line.append(')').toString());
    }
}
