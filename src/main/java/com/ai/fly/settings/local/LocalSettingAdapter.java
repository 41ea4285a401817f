/*
 * Binds each LocalSettingItem to a list row, showing its name and a radio button whose checked
 * state follows the item's selected flag.
 */
package com.ai.fly.settings.local;

import android.widget.RadioButton;

import com.ai.fly.settings.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LocalSettingAdapter extends BaseQuickAdapter<LocalSettingItem, BaseViewHolder> {

    public LocalSettingAdapter() {
        super(R.layout.local_setting_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalSettingItem item) {
        helper.setText(R.id.nameTv, item.name);
        RadioButton radioButton = helper.getView(R.id.stateBtn);
        radioButton.setChecked(item.selected);
        // Registering the radio button as a child click target sends taps on it to the
        // item-child-click listener rather than the row listener, so the fragment must handle
        // both.
        helper.addOnClickListener(R.id.stateBtn);
    }
}
