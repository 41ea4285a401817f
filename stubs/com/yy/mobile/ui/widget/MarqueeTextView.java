// Stand-in for the YY mobile UI library's MarqueeTextView (com.yy.mobile.ui.widget, not served): a one-line
// TextView that scrolls its text as a marquee while it is set to (setMarquee), without needing the focus.
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    private boolean marquee;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void setMarquee(boolean marquee) {
        this.marquee = marquee;
        setSelected(marquee);
    }

    @Override
    public boolean isFocused() {
        return marquee;
    }
}
