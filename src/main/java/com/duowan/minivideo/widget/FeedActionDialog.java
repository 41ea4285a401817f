package com.duowan.minivideo.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.minivideo.main.R;

/**
 * The long-press menu of a feed video: one "not interested" action that, when tapped, runs the
 * confirm action (the page takes the video off its list).
 */
public class FeedActionDialog {
    private final PopupWindow popup;
    private Runnable confirmAction;

    public FeedActionDialog(Context context) {
        TextView action = new TextView(context);
        action.setText(R.string.feed_action_not_interested);
        action.setTextColor(0xFF222222);
        action.setBackgroundColor(0xFFFFFFFF);
        action.setPadding(48, 32, 48, 32);
        action.setId(R.id.feed_action_confirm);
        popup = new PopupWindow(action, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        action.setOnClickListener(v -> {
            popup.dismiss();
            if (confirmAction != null) {
                confirmAction.run();
            }
        });
    }

    public void setConfirmAction(Runnable confirmAction) {
        this.confirmAction = confirmAction;
    }

    public void show(View anchor) {
        if (anchor != null) {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
