/*
 * Builds a new bottom-anchored dialog on each call to show, with one row per item plus a cancel
 * row, and returns it so the caller can dismiss it.
 */
package com.ai.fly.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.fly.base.R;

import java.util.List;

/**
 * A list of texts at the bottom of the screen with a cancel row; tapping a text closes the dialog
 * and reports its position and text.
 */
public class BottomListDialog {

    private final Context context;
    private final List<String> items;

    public BottomListDialog(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String text);
    }

    public Dialog show(OnItemClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.bottom_list_dialog);
        View root = LayoutInflater.from(context).inflate(R.layout.bottom_list_dialog, null);
        LinearLayout list = root.findViewById(R.id.bottom_list_container);
        for (int i = 0; i < items.size(); i++) {
            // The click lambda captures these copies, so each row reports its own position and
            // text.
            final int position = i;
            final String text = items.get(i);
            // Inflating against the list without attaching gives the row the list's layout params;
            // addView attaches it below.
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.bottom_list_dialog_item, list, false);
            row.setText(text);
            // The dialog closes before the listener runs; with a null listener the tap only closes
            // it.
            row.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(position, text);
                }
            });
            list.addView(row);
        }
        // Cancel closes the dialog without calling the listener.
        root.findViewById(R.id.bottom_list_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The dialog is as wide as the screen, only as tall as its rows, and pinned to the
            // bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }
}
