/*
 * Fills each category row with its name and, when an icon URL is present, an icon image whose
 * decode size comes from a dimension resource.
 */
package com.duowan.minivideo.localeditor.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.minivideo.localeditor.entity.MaterialCategory;
import com.duowan.minivideo.main.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.yy.commonutil.util.ScreenUtil;
import com.yy.imageloader.FrescoLoader;

public class ToolMainCategoryRecyclerViewAdapter extends BaseQuickAdapter<MaterialCategory, BaseViewHolder> {

    private Context mContext;

    public ToolMainCategoryRecyclerViewAdapter(Context context) {
        super(R.layout.tool_main_category_item_layout);
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MaterialCategory item) {
        bindCategory(helper, item);
    }

    protected void bindCategory(final BaseViewHolder helper, final MaterialCategory item) {

        // With no icon URL, no image load is started for this row. The decode is resized to a
        // square whose side is the icon-size dimension run through dip2px.
        if(!TextUtils.isEmpty(item.icon)) {
            SimpleDraweeView iconSdv = helper.getView(R.id.category_icon_sdv);
            FrescoLoader.loadImageWithOptions(iconSdv, item.icon, ResizeOptions.forDimensions(ScreenUtil.dip2px(mContext.getResources().getDimension(R.dimen.tool_main_category_item_icon_size)),
                    ScreenUtil.dip2px(mContext.getResources().getDimension(R.dimen.tool_main_category_item_icon_size))));
        }
        // A null or empty name is shown as a single space.
        helper.setText(R.id.category_name_tv, TextUtils.isEmpty(item.name) ?" ":item.name);
    }
}
