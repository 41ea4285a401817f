/*
 * A vertical, centred stack of an image, a white text and a button, all built in code.
 * showWithAction() fills them and makes the view visible, hiding the button when no action text is
 * given; taps on the view or its button both reach the callback, and are ignored while none is
 * set.
 */
package com.duowan.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The empty or error state of a list: a picture, a text and, when given, an action button. A tap
 * on the view (or its button) tells the callback, which retries.
 */
public class ExceptionView extends LinearLayout {
    public interface OnExceptionClickCallback {
        void onExceptionClick();
    }

    private final ImageView imageView;
    private final TextView textView;
    private final Button actionButton;
    private OnExceptionClickCallback callback;

    public ExceptionView(Context context) {
        this(context, null);
    }

    public ExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFFFFFFFF);
        actionButton = new Button(context);
        addView(imageView);
        addView(textView);
        addView(actionButton);
        // Both listeners go through notifyClick, so the button and the rest of the view act alike.
        actionButton.setOnClickListener(v -> notifyClick());
        setOnClickListener(v -> notifyClick());
    }

    private void notifyClick() {
        if (callback != null) {
            callback.onExceptionClick();
        }
    }

    /**
     * Same as showWithAction with no action, so the button is hidden.
     */
    public void show(int drawableId, String text) {
        showWithAction(drawableId, text, null);
    }

    public void showWithAction(int drawableId, String text, String action) {
        imageView.setImageResource(drawableId);
        textView.setText(text);
        actionButton.setText(action);
        // GONE rather than INVISIBLE, so a hidden button takes no space in the stack.
        actionButton.setVisibility(action == null ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }

    public void setOnExceptionClickCallback(OnExceptionClickCallback callback) {
        this.callback = callback;
    }
}
