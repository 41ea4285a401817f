/*
 * An EditText that watches its own text and hands the whole content to a listener each time its
 * length reaches the code length read from the layout's android:maxLength.
 */
package com.duowan.baseui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A field for a code of a fixed number of digits (android:maxLength, 4 when unset): once the last
 * digit is typed, the whole code goes to the {@link OnPinEnteredListener}.
 */
public class PinEntryEditText extends EditText {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence pin);
    }

    private final int pinLength;
    private OnPinEnteredListener listener;

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes, or with no maxLength among them, the length is 4; with maxLength 6
        // the sixth character fires the listener.
        pinLength = attrs == null ? 4 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 4);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and checks the exact length, so deleting a digit and
                // typing it again fires the listener once more; the listener is read here, so one
                // set after construction still works.
                if (listener != null && s.length() == pinLength) {
                    listener.onPinEntered(s.toString());
                }
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.listener = listener;
    }
}
