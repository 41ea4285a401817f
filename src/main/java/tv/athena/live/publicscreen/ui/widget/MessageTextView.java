package tv.athena.live.publicscreen.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of a gift line on the public screen.
 */
public class MessageTextView extends AppCompatTextView {
    public MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
