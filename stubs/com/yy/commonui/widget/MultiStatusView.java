// Stand-in for the YY common-ui SDK's status view (com.yy.commonui.widget.MultiStatusView): one line
// that tells a list's state, 0 empty (its empty text), 1 loading, 2 error (its error text).
package com.yy.commonui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class MultiStatusView extends TextView {
    private int status = 0;
    private CharSequence emptyText = "";
    private CharSequence errorText = "";

    public MultiStatusView(Context context) {
        this(context, null);
    }

    public MultiStatusView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (120 * context.getResources().getDisplayMetrics().density));
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        setText(status == 0 ? emptyText : status == 2 ? errorText : "...");
    }

    public void setEmptyText(String text) {
        emptyText = text;
        setStatus(status);
    }

    public void setEmptyText(int textRes) {
        setEmptyText(getContext().getString(textRes));
    }

    public void setErrorText(int textRes) {
        errorText = getContext().getString(textRes);
        setStatus(status);
    }
}
