/*
 * Builds its whole content in code when constructed: an optional grey title row, one clickable row
 * per item in list order, and a cancel row, stacked vertically on white. The window is then pinned
 * to the bottom of the screen at full width.
 */
package com.duowan.baseui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A menu that rises from the bottom of the screen: an optional title, one row per item and a
 * cancel row. A tap on an item closes the menu and runs the item's action.
 */
public class PopupMenuDialog extends Dialog {

    public PopupMenuDialog(Context context, String title, List<PopupMenuItem> items, String cancelText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        if (!TextUtils.isEmpty(title)) {
            // The title row has no click listener, so tapping it does nothing.
            content.addView(row(context, title, 0xFF9E9E9E));
        }
        for (final PopupMenuItem item : items) {
            TextView row = row(context, item.text, 0xFF212121);
            row.setOnClickListener(v -> {
                // The menu is dismissed before the item's action runs; an item with no listener
                // only closes the menu.
                dismiss();
                if (item.listener != null) {
                    item.listener.onClick();
                }
            });
            content.addView(row);
        }
        TextView cancel = row(context, cancelText, 0xFF757575);
        cancel.setOnClickListener(v -> dismiss());
        content.addView(cancel);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Done after setContentView, so the window spans the screen's width and is as tall as
            // its rows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView row(Context context, String text, int color) {
        TextView view = new TextView(context);
        // 16 dp in pixels, truncated: at density 2.0 each side gets 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color);
        view.setText(text);
        return view;
    }
}
