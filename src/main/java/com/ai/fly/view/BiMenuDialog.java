/*
 * Shows a plain list of menu entries in a dialog with no title and reports the tapped entry to a
 * listener, together with an optional payload. The constructor builds the window, sized from the
 * screen width and orientation, and binds one adapter to the dialog's own item list. setItems
 * refills that list in place so the adapter sees the new entries. A tap closes the dialog before
 * the listener is called, and the setters return the dialog for chaining.
 */
package com.ai.fly.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ai.fly.base.R;

import java.util.ArrayList;
import java.util.List;

public class BiMenuDialog implements BiDialogInterface {

    private Activity activity;
    private Dialog dialog;
    private TextView titleView;
    private ListView listView;
    private MenuAdapter adapter;
    /**
     * Text alignment for the menu rows. It is read only when a row view is first inflated, so it
     * has to be set before the list draws.
     */
    private int gravity = Gravity.LEFT;
    private boolean flag = false;
    private View titleLayout;
    
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    private List<BiMenuItem> items = new ArrayList<BiMenuItem>();
    private OnMenuSelectListener selectListener;
    /**
     * Passed back unchanged with every selection; setItems sets it.
     */
    private Object payload;

    public BiMenuDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.bi_dialog);
        dialog.setContentView(R.layout.bi_radio_dialog_layout);
        final int orientation = activity.getResources().getConfiguration().orientation;
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics display = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        //设置窗口的大小
        double persent = 0.7d;
        if (landscape) {//横屏
            persent = 0.5d;
        }

        // A 1080 px wide portrait screen gives 756 px, and landscape uses half the screen width.
        p.width = (int) (display.widthPixels * persent);
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.setCanceledOnTouchOutside(true);

        titleView = (TextView) dialog.findViewById(R.id.box_radio_dialog_title_tv);
        titleLayout = dialog.findViewById(R.id.box_radio_dialgo_title_layout);
        // The title row stays hidden for menus.
        titleLayout.setVisibility(View.GONE);
        listView = (ListView) dialog.findViewById(R.id.box_radio_dialog_content_lv);

        adapter = new MenuAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The dialog closes before the listener runs, and the entry is read from the live
                // list by the tapped position.
                dismiss();
                if (selectListener != null) {
                    selectListener.onSelect(BiMenuDialog.this, items.get(position), payload);
                }
            }
        });

    }


    public BiMenuDialog setTextGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    

    /**
     * Replaces both the entries and the payload, and a null list leaves the menu empty.
     */
    public BiMenuDialog setItems(List<BiMenuItem> items, Object payload) {
        this.payload = payload;
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
        return this;
    }

    public BiMenuDialog setItems(List<BiMenuItem> items) {
        return setItems(items, null);
    }

    public BiMenuDialog setOnSelectListener(OnMenuSelectListener l) {
        this.selectListener = l;
        return this;
    }

    @Override
    public void show() {
        // Skips showing while the activity is null or finishing.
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

    /**
     * It is non-static so that getView can read the dialog's gravity field.
     */
    private class MenuAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<BiMenuItem> items;

        public MenuAdapter(Context context, List<BiMenuItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public BiMenuItem getItemAt(int index) {
            return items.get(index);
        }

        @Override
        public Object getItem(int arg0) {

            return getItemAt(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the item id.
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ViewHolder holder;
            if (arg1 == null) {
                arg1 = inflater.inflate(R.layout.bi_raido_dialog_list_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) arg1.findViewById(R.id.box_raido_dialog_item_text_tv);
                // Centered rows drop the layout's left margin so the text centers across the whole
                // row. The cast requires the text view to sit inside a RelativeLayout.
                if (gravity == Gravity.CENTER) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.text.getLayoutParams();
                    params.leftMargin = 0;

                }
                holder.text.setGravity(gravity);
                holder.icon = (ImageView) arg1.findViewById(R.id.box_raido_dialog_item_icon_iv);
                // Menu rows never show an icon.
                holder.icon.setVisibility(View.GONE);
                arg1.setTag(holder);
            } else {
                holder = (ViewHolder) arg1.getTag();
            }

            // Recycled rows only get their text rebound, and they keep the gravity and icon
            // visibility set when they were inflated.
            holder.text.setText(items.get(arg0).text);
            return arg1;
        }

    }

    /**
     * Receives the dialog, the tapped entry and the payload given to setItems, which may be null.
     */
    public interface OnMenuSelectListener {
        public void onSelect(BiMenuDialog dlg, BiMenuItem item, Object payload);
    }


}
