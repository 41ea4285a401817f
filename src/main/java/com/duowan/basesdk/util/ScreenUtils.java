package com.duowan.basesdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.yy.mobile.config.BasicConfig;

/**
 * The screen's size and density, and the window set-ups of the full-screen pages.
 */
public class ScreenUtils {
    private static final ScreenUtils INSTANCE = new ScreenUtils();

    public static ScreenUtils getInstance() {
        return INSTANCE;
    }

    private volatile DisplayMetrics screenMetrics;

    /** Takes the display metrics of this context (a screen's activity) from now on. */
    public void init(Context context) {
        screenMetrics = context.getResources().getDisplayMetrics();
    }

    private DisplayMetrics metrics() {
        if (screenMetrics != null) {
            return screenMetrics;
        }
        Context c = BasicConfig.getInstance().getAppContext();
        return c.getResources().getDisplayMetrics();
    }

    public int getWidthPixels() {
        return metrics().widthPixels;
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** A share of the screen height, in pixels. */
    public int scale(float ratio) {
        return (int) (getScreenHeight() * ratio);
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The given share of the screen width, in pixels. */
    public int getPercentWidth(float percent) {
        return (int) (getWidthPixels() * percent);
    }

    public int dpToPx(float dp) {
        return Math.round(dp * metrics().density);
    }

    public int dp2px(float dp) {
        return dpToPx(dp);
    }

    public int dip2px(float dp) {
        return dpToPx(dp);
    }

    public int pxToDp(float px) {
        return Math.round(px / metrics().density);
    }

    /** Lets the activity's content draw under the status bar. */
    public void setupWindow(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The status bar's height in pixels (0 when the system has none). */
    public int getStatusBarHeight() {
        return getStatusBarHeight(BasicConfig.getInstance().getAppContext());
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Lets the activity's content draw under a see-through status bar. */
    public static void setTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public float getDensity() {
        return metrics().density;
    }

    /** The screen size as "width*height" in pixels. */
    public String getResolution() {
        return metrics().widthPixels + "*" + metrics().heightPixels;
    }

    /** The activity's status bar colour, or the fallback while it has no window. */
    public static int getStatusBarColor(Activity activity, int fallback) {
        return activity.getWindow() == null ? fallback : activity.getWindow().getStatusBarColor();
    }

    /** Paints the activity's status bar in the colour. */
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
