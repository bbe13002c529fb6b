/* Stand-in for the maker's closed engine (com.vc.*): logs the name of the calling method, through android.util.Log. */
package com.vc.utils.log;

import android.util.Log;

public final class TraceHelper {
    private static final String TAG = "TraceHelper";

    private TraceHelper() {
    }

    public static void printTraceMethodName() {
        Log.d(TAG, caller(false));
    }

    /** withClass: prefix the method name with its class's simple name. */
    public static void printTraceMethodName(boolean withClass) {
        Log.d(TAG, caller(withClass));
    }

    public static void printTraceMethodName(String msg) {
        Log.d(TAG, caller(true) + ": " + msg);
    }

    /** Logs only when debug logging is enabled for the tag ("setprop log.tag.TraceHelper DEBUG"). */
    public static void printTraceMethodNameIfNeed() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, caller(true));
        }
    }

    public static void traceActivityLifeCycle() {
        Log.i(TAG, "lifecycle " + caller(true));
    }

    /** The first stack frame outside this class and Thread: the method that called the helper. */
    private static String caller(boolean withClass) {
        for (StackTraceElement el : Thread.currentThread().getStackTrace()) {
            String cls = el.getClassName();
            if (cls.equals(TraceHelper.class.getName()) || cls.equals(Thread.class.getName())
                    || cls.startsWith("dalvik.") || cls.startsWith("java.lang.Thread")) {
                continue;
            }
            if (!withClass) {
                return el.getMethodName();
            }
            String simple = cls.substring(cls.lastIndexOf('.') + 1);
            return simple + "." + el.getMethodName();
        }
        return "";
    }
}
