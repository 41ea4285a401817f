/*
 * Shows a single-choice list of strings in a dialog and marks the chosen row with an icon. The
 * constructor sizes the window from the screen width and orientation, pads it top and bottom by a
 * fifth of the screen height, and binds an adapter to the dialog's own string list. setItems
 * refills that list and sets the marked index. A tap marks the row, closes the dialog and passes
 * the position and the list to the listener.
 */
package com.ai.fly.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ai.fly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选对话框
 */
public class BiRadioDialog implements BiDialogInterface {

    private Activity activity;
    private Dialog dialog;
    private TextView titleView;
    private ListView listView;
    private RadioAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is refilled in place rather than replaced.
     */
    private List<String> items = new ArrayList<String>();
    private OnRadioSelectListener selectListener;

    public BiRadioDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.bi_dialog);
        dialog.setContentView(R.layout.bi_radio_dialog_layout);
        final int orientation = activity.getResources().getConfiguration().orientation;
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics display = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        //设置窗口的大小
        double persent = 0.8d;
        if (landscape) {//横屏
            persent = 0.5d;
        }

        // A 1080 px wide portrait screen gives 864 px, and landscape takes half the width.
        p.width = (int) (display.widthPixels * persent);
        dialog.getWindow().setAttributes(p);     //设置生效
        // Only the outside tap is turned off as a way to close it, so a choice must be made or the
        // dialog closed another way.
        dialog.setCanceledOnTouchOutside(false);

        FrameLayout frameLayout = ((FrameLayout) dialog.findViewById(android.R.id.content));
        ViewGroup.MarginLayoutParams p2 = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
        // A fifth of the screen height goes on each side: 1920 px gives 384 px top and bottom,
        // which leaves at most three fifths for the content.
        int height = display.heightPixels / 5;
        p2.setMargins(0, height, 0, height);

        titleView = (TextView) dialog.findViewById(R.id.box_radio_dialog_title_tv);
        listView = (ListView) dialog.findViewById(R.id.box_radio_dialog_content_lv);

        adapter = new RadioAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The row is marked before dismissing, so the mark is still right if the dialog is
                // shown again without calling setItems.
                adapter.setSelectedIndex(position);
                dismiss();
                if (selectListener != null) {
                    // The listener gets the dialog's live list, which the next setItems call
                    // clears and refills.
                    selectListener.onSelect(BiRadioDialog.this, position, items);
                }
            }
        });

    }


    /**
     * 设置每一项的内容
     *
     * @param selectedIndex -1表示都不被选中
     */
    public BiRadioDialog setItems(List<String> items, int selectedIndex) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // An index of -1, or any index outside the list, marks no row because no position matches
        // it. setSelectedIndex also notifies the adapter, which redraws the new items.
        adapter.setSelectedIndex(selectedIndex);
        return this;
    }


    public BiRadioDialog setOnSelectListener(OnRadioSelectListener l) {
        this.selectListener = l;
        return this;
    }

    @Override
    public void show() {
        if (activity != null && !activity.isFinishing()) {
            this.dialog.show();
        }
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }


    private static class ViewHolder {
        TextView text;
        ImageView icon;
    }

    private static class RadioAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> items;
        /**
         * Row 0 is marked until setItems or a tap sets another index.
         */
        private int selectedIndex = 0;

        public RadioAdapter(Context context, List<String> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public String getItemAt(int index) {
            return items.get(index);
        }

        @Override
        public Object getItem(int arg0) {

            return getItemAt(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ViewHolder holder;
            if (arg1 == null) {
                arg1 = inflater.inflate(R.layout.bi_raido_dialog_list_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) arg1.findViewById(R.id.box_raido_dialog_item_text_tv);
                holder.icon = (ImageView) arg1.findViewById(R.id.box_raido_dialog_item_icon_iv);
                arg1.setTag(holder);
            } else {
                holder = (ViewHolder) arg1.getTag();
            }

            holder.text.setText(items.get(arg0));
            // Recycled rows may still carry an earlier icon, so rows that are not selected clear
            // it explicitly.
            if (arg0 == selectedIndex) {
                holder.icon.setImageResource(R.drawable.bi_raido_dialog_selected_icon);
            } else {
                holder.icon.setImageDrawable(null);
            }
            return arg1;
        }

    }

    /**
     * Gets the tapped position and the full item list, so the chosen text is items.get(position).
     */
    public interface OnRadioSelectListener {
        public void onSelect(BiRadioDialog dialog, int position, List<String> items);
    }


}
