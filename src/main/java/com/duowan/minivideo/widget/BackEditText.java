package com.duowan.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.duowan.minivideo.widget.edittext.MentionEditText;

public class BackEditText extends MentionEditText {

    private BackListener backListener;

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * The listener hears Back before the input method does.
     * With a listener set, Back is consumed and the listener runs once, on the up action; every
     * other key passes on to the default handling.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                backListener.back(this);
            }
            return true;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public interface BackListener {
        void back(TextView edit);
    }
}
