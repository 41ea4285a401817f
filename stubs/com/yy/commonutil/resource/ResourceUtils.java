// Stand-in for the YY common-util SDK's ResourceUtils: resources read through the application context.
package com.yy.commonutil.resource;

import android.support.v4.content.ContextCompat;

import com.yy.commonutil.system.RuntimeContext;
import com.yy.mobile.config.BasicConfig;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getColor(int colorRes) {
        android.content.Context c = RuntimeContext.getApplicationContext();
        return ContextCompat.getColor(c != null ? c : BasicConfig.getInstance().getAppContext(), colorRes);
    }

    public static String getString(int stringRes, Object... args) {
        return RuntimeContext.getApplicationContext().getString(stringRes, args);
    }
}
