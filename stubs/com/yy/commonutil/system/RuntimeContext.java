// Stand-in for the YY common-util SDK's RuntimeContext: holds the application context for the
// SDK's utilities.
package com.yy.commonutil.system;

import android.content.Context;

public final class RuntimeContext {
    private static Context sApplicationContext;

    private RuntimeContext() {
    }

    public static void init(Context context) {
        sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
