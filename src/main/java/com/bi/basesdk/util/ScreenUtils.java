package com.bi.basesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.yy.mobile.config.BasicConfig;

/**
 * The screen's size and density. The instance reads the metrics of the context given to init or
 * attach (the app context until then); the static forms read the given context.
 */
public class ScreenUtils {
    private static final ScreenUtils INSTANCE = new ScreenUtils();
    private Context context;

    public static ScreenUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void attach(Activity activity) {
        init(activity);
    }

    private DisplayMetrics metrics() {
        Context c = context != null ? context : BasicConfig.getInstance().getAppContext();
        return c.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public int getWidthPixels() {
        return metrics().widthPixels;
    }

    public float getDensity() {
        return metrics().density;
    }

    public int dip2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    public int dpToPx(float dp) {
        return dip2px(dp);
    }

    /** Height of the system navigation bar, 0 where the system names none. */
    public int getNavigationBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The screen's size; activities ask for it while they are constructed, before they have resources. */
    public static int getScreenWidth(Context context) {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    /** Lets the activity's content draw under the status bar. */
    public static void adjustLayout(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
