/*
 * Static helpers that load drawables and strings, plain or formatted, through the Context that
 * RuntimeContext returns, so callers need not pass one.
 */
package com.dralavo.commonutil.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * 提供资源辅助控制类，例如获取 Drawable String 等
 */
public class ResourceUtil {

    private static Context getContext() {
        return RuntimeContext.getContext();
    }

    private static Resources getResources() {
        return RuntimeContext.getContext().getResources();
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        // ContextCompat picks the right Drawable lookup for the running API level.
        return ContextCompat.getDrawable(getContext(), id);
    }

    public static String getString(@StringRes int id) {
        return getResources().getString(id);
    }

    public static String getFormattedString(@StringRes int id, Object... formatArgs) {
        // formatArgs fill the resource's format specifiers; a resource "%1$d items" with 3 gives
        // "3 items".
        return getResources().getString(id, formatArgs);
    }
}
