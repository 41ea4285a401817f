/*
 * Binds MaterialItem objects into two-column grid cells. The constructor derives one cover height
 * from the screen width. Each bind then sets parity-based side padding, that cover height, the
 * new/hot and gif/picture badges, the title, and the cover image with a random placeholder color.
 */
package com.ai.fly.material.home;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ai.fly.utils.ImageLoaderFactory;
import com.ai.fly.utils.PlaceholderColors;
import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.DisplayUtil;

public class MaterialListAdapter extends BaseQuickAdapter {
    private Activity activity;
    private int itemImageHeight;

    public MaterialListAdapter(Activity activity) {
        super(R.layout.home_material_list_item);

        this.activity = activity;

        // Cover height is the screen width less 32dp, halved, times 1.121 and rounded. On a
        // 1080-pixel screen at density 3, (1080 - 96) / 2 = 492, and 492 × 1.121 + 0.5 = 552.03,
        // giving 552.
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        int totalWidth = screenWidth - DisplayUtil.dpToPx(32);

        double itemWidth = totalWidth / 2.0;

        this.itemImageHeight = (int) (itemWidth * 1.121 + 0.5);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (MaterialItem) item);
    }

    protected void bindItem(BaseViewHolder holder, MaterialItem item) {
        long layoutPos = holder.getLayoutPosition();

        Rect rc = new Rect();
        // Odd layout positions get 12dp on the left and 4dp on the right, and even ones the
        // reverse. Layout positions count header rows, so which parity lands in which column
        // depends on them; bottom padding stays 0 from the empty Rect.
        if (layoutPos % 2 == 1) {
            rc.left = DisplayUtil.dpToPx(12);
            rc.right = DisplayUtil.dpToPx(4);
        } else {
            rc.left = DisplayUtil.dpToPx(4);
            rc.right = DisplayUtil.dpToPx(12);
        }

        rc.top = DisplayUtil.dpToPx(8);
        holder.itemView.setPadding(rc.left, rc.top, rc.right, rc.bottom);

        ImageView fullBackgroundView = holder.getView(R.id.material_cover_iv);
        ViewGroup.LayoutParams viewLayoutParams = fullBackgroundView.getLayoutParams();
        viewLayoutParams.height = itemImageHeight;

        // Each badge is shown or hidden on every bind, since recycled holders keep the previous
        // item's state; subscript 1 shows the new icon and 2 the hot icon.
        int subscript = item.subscript();

        if (subscript == 1) {
            holder.setVisible(R.id.material_subscript_hot_iv, true);
            holder.setImageResource(R.id.material_subscript_hot_iv, R.drawable.subscript_new_icon);
        } else if (subscript == 2) {
            holder.setVisible(R.id.material_subscript_hot_iv, true);
            holder.setImageResource(R.id.material_subscript_hot_iv, R.drawable.subscript_hot_icon);
        } else {
            holder.setVisible(R.id.material_subscript_hot_iv, false);
        }

        holder.setText(R.id.material_title_tv, item.bi_name);

        // A server value containing "gif" is checked first, so it wins over "pic" when both
        // appear.
        if (item.server != null && item.server.contains("gif")) {
            holder.setVisible(R.id.material_subscript_gif_iv, true);
            holder.setImageResource(R.id.material_subscript_gif_iv, R.drawable.subscript_gif_icon);
        } else if (item.server != null && item.server.contains("pic")) {
            holder.setVisible(R.id.material_subscript_gif_iv, true);
            holder.setImageResource(R.id.material_subscript_gif_iv, R.drawable.subscript_image_icon);
        } else {
            holder.setVisible(R.id.material_subscript_gif_iv, false);
        }

        // A new random placeholder color is picked on each bind.
        ImageLoaderFactory.create(activity).load(fullBackgroundView, item.bi_img, PlaceholderColors.INSTANCE.randomPlaceholderColor());
    }
}
