// Stand-in for the YY common-UI loading view with a line of text under the spinner.
package com.yy.commonui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class BiuLoadingView extends CommonLoadingView {
    private final TextView text;

    public BiuLoadingView(Context context) {
        super(context);
        text = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.topMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(text, lp);
    }

    /** Null or empty shows no text. */
    public void setLoadingText(String msg) {
        text.setText(msg == null ? "" : msg);
    }
}
