/*
 * Binds material items into grid cells. Each cell gets a cover image with a fixed height, a title,
 * a corner badge chosen from the subscript value and a second badge chosen from the server string.
 * The cover height is computed once per adapter from the screen width, so every cell's cover is
 * the same height.
 */
package com.ai.fly.material.home.category;

import android.app.Activity;
import android.widget.ImageView;

import com.ai.fly.material.home.R;
import com.ai.fly.utils.ImageLoaderFactory;
import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.DisplayUtil;

public class MaterialListAdapter extends BaseQuickAdapter<MaterialItem, BaseViewHolder> {
    private Activity activity;
    private int itemImageHeight;

    public MaterialListAdapter(Activity activity) {
        super(R.layout.category_material_list_item);
        this.activity = activity;
        // Half the screen width minus 32dp, times 1.121, rounded: a 1080 px screen with dpToPx(32)
        // giving 96 yields (984 / 2) * 1.121 + 0.5 = 552.03, which truncates to 552.
        itemImageHeight = (int) ((DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(32)) / 2.0 * 1.121 + 0.5);
    }

    @Override
    protected void convert(BaseViewHolder item, MaterialItem materialInfo) {
        ImageView materialCoverIv = item.getView(R.id.material_cover_iv);
        // Applied on every bind, so recycled cells also get the computed height.
        materialCoverIv.getLayoutParams().height = itemImageHeight;
        int subscript = materialInfo.subscript();
        // 1 shows the new badge, 2 the hot badge, and any other value hides it; hiding is needed
        // because a recycled holder keeps the previous item's badge.
        if (subscript == 1) {
            item.setVisible(R.id.material_subscript_hot_iv, true);
            item.setImageResource(R.id.material_subscript_hot_iv, R.drawable.subscript_new_icon);
        } else if (subscript == 2) {
            item.setVisible(R.id.material_subscript_hot_iv, true);
            item.setImageResource(R.id.material_subscript_hot_iv, R.drawable.subscript_hot_icon);
        } else {
            item.setVisible(R.id.material_subscript_hot_iv, false);
        }
        item.setText(R.id.material_title_tv, materialInfo.bi_name);
        // A substring match with "gif" checked first, so a server string containing both "gif" and
        // "pic" gets the gif badge; a null string hides the badge.
        if (materialInfo.server != null && materialInfo.server.contains("gif")) {
            item.setVisible(R.id.material_subscript_gif_iv, true);
            item.setImageResource(R.id.material_subscript_gif_iv, R.drawable.subscript_gif_icon);
        } else if (materialInfo.server != null && materialInfo.server.contains("pic")) {
            item.setVisible(R.id.material_subscript_gif_iv, true);
            item.setImageResource(R.id.material_subscript_gif_iv, R.drawable.subscript_image_icon);
        } else {
            item.setVisible(R.id.material_subscript_gif_iv, false);
        }
        ImageLoaderFactory.create(activity).load(materialCoverIv, materialInfo.bi_img);
    }

}
