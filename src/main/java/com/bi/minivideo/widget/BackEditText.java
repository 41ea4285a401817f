package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bi.minivideo.widget.edittext.MentionEditText;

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

    public interface BackListener {

        void onBackPressed(TextView editText);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Runs before the input method sees the key. With a listener set, Back calls it once, on the
     * down action only, and is consumed. Volume keys go on to the system, and every other key to
     * the default handling.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backListener != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backListener.onBackPressed(this);
            }
            return true;//拦截该事件
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return false;//不拦截，交给系统默认处理
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;//不拦截，交给系统默认处理
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
