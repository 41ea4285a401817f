// Stand-in for the YY framework's edit box with a clear icon (com.yy.mobile.ui.widget.EasyClearEditText): a tap on
// the icon at its end goes to the smart icon listener; the default listener clears the text.
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EasyClearEditText extends AppCompatEditText {

    public interface SmartIconClickListener {
        void onSmartIconClick(EasyClearEditText editText);
    }

    private static final SmartIconClickListener CLEAR = editText -> editText.setText("");

    private SmartIconClickListener smartIconClickListener = CLEAR;

    public EasyClearEditText(Context context) {
        super(context);
    }

    public EasyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static SmartIconClickListener getDefaultSmartIconClickListener() {
        return CLEAR;
    }

    public void setSmartIconClickListener(SmartIconClickListener listener) {
        smartIconClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - end.getBounds().width()) {
            if (smartIconClickListener != null) {
                smartIconClickListener.onSmartIconClick(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
