// Stand-in for the YY framework's text measuring (com.yy.mobile.util.TextSizeUtil): the size of a
// single line of text at a text size given in dp, in pixels.
package com.yy.mobile.util;

import android.graphics.Paint;
import android.graphics.Rect;

import com.yy.mobile.config.BasicConfig;

public final class TextSizeUtil {
    private TextSizeUtil() {
    }

    private static Paint paint(int sizeDp) {
        Paint p = new Paint();
        p.setTextSize(sizeDp * BasicConfig.getInstance().getAppContext().getResources().getDisplayMetrics().density);
        return p;
    }

    public static float getTextWidth(String text, int sizeDp) {
        return text == null ? 0 : paint(sizeDp).measureText(text);
    }

    public static int getTextHeight(String text, int sizeDp) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        Rect r = new Rect();
        paint(sizeDp).getTextBounds(text, 0, text.length(), r);
        return r.height();
    }
}
