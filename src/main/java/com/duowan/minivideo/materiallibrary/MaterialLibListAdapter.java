/*
 * Binds TuKuDetail items to MaterialLibPicLayout views and turns a tap on one into a preview
 * launch. When an item is bound, its data index is stored on the pic layout as a tag under
 * itemTagKey, and the adapter becomes its click listener. onClick reads that index back. If the
 * PreviewDataProvider returns data, it starts MaterialPreviewActivity with the whole data list,
 * the index and sourceType.
 */
package com.duowan.minivideo.materiallibrary;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.materiallibrary.bean.MorePreviewData;
import com.duowan.minivideo.materiallibrary.bean.TuKuDetail;
import com.duowan.minivideo.materiallibrary.view.MaterialLibPicLayout;

import java.util.ArrayList;

public class MaterialLibListAdapter extends BaseQuickAdapter<TuKuDetail, MaterialLibListAdapter.ViewHolder>
        implements View.OnClickListener {

    private Activity mActivity;
    private PreviewDataProvider previewProvider;
    /**
     * A layout resource id serves as the tag key because View.setTag(int, Object) requires a key
     * that is an application resource id.
     */
    private final static int itemTagKey = R.layout.material_lib_list_item_layout;
    private int sourceType;

    interface PreviewDataProvider {

        MorePreviewData getPreviewData();
    }

    @Override
    protected void convert(ViewHolder helper, TuKuDetail item) {
        bindItem(helper, item);
    }


    public static class ViewHolder extends BaseViewHolder {
        MaterialLibPicLayout picLayout;

        ViewHolder(View itemView) {
            super(itemView);
            picLayout = (MaterialLibPicLayout) itemView.findViewById(R.id.material_lib_pic);
            // The holder also stores itself as the item view's plain tag.
            itemView.setTag(this);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(itemTagKey);
        // A view with no index tag was never bound, so the click is ignored; nothing opens when
        // the list is empty or no preview data is available.
        if (tag != null && mData.size() > 0) {
            MorePreviewData previewData = null;
            if (previewProvider != null) {
                previewData = previewProvider.getPreviewData();
            }
            if (previewData != null) {
                MaterialPreviewActivity.start(mActivity,
                        (ArrayList<TuKuDetail>) mData,
                        (int) tag,
                        previewData,
                        sourceType
                );
            }

        }
    }

    private void bindPosition(MaterialLibPicLayout picLayout, int position) {
        picLayout.setTag(itemTagKey, position);
        picLayout.setOnClickListener(this);
    }

    protected void bindItem(ViewHolder helper, TuKuDetail item) {
        if (item != null) {
            helper.picLayout.bindDetail(item);
            // Header views take the first layout positions, so the index into mData is the layout
            // position minus their count; for example, layout position 3 with one header gives
            // index 2.
            int position = helper.getLayoutPosition() - getHeaderLayoutCount();// 当前item位置
            bindPosition(helper.picLayout, position);
        }
    }

    protected MaterialLibListAdapter() {
        super(0);
    }
}
