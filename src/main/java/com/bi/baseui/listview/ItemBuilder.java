/*
 * Contract that builds item views by type index, maps each built view back to its index, and
 * releases held data.
 */
package com.bi.baseui.listview;

import android.view.View;
import android.view.ViewGroup;

public interface ItemBuilder {

    View buildItem(ViewGroup viewGroup, int dataPosition);

    int getItemTypeCount();

    Integer getItemViewType(View v);

    void clearData();
}
