/*
 * Reads the debuggable flag from the application info of RuntimeContext's context; before a
 * context is set it reports false, and isDebug gives the same answer.
 */
package com.dralavo.commonutil.util;

import android.content.pm.ApplicationInfo;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * Whether the app is a debuggable build.
 */
public class DebugUtils {

    public static boolean isDebuggable() {
        return RuntimeContext.getContext() != null
                && (RuntimeContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return isDebuggable();
    }
}
