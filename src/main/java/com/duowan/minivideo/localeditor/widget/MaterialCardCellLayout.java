/*
 * Draws one material card: a Fresco image, a short description over it, an optional divider, a
 * type tag and a corner subscript. Callers set the size, text look, placeholder and corners
 * through the setters, then call bind with an ItemData, which decides each view's visibility from
 * that item's fields. The divider starts hidden. A null item or an empty image URL leaves the
 * whole card invisible while it still takes its space in the layout.
 */
package com.duowan.minivideo.localeditor.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.commonutil.util.ScreenUtil;
import com.yy.imageloader.FrescoLoader;

public class MaterialCardCellLayout extends RelativeLayout {

    private SimpleDraweeView image;
    protected TextView shortDescTv;
    private View divider;
    private ImageView typeTagIv;
    private ImageView subscriptIv;

    public MaterialCardCellLayout(Context context) {
        this(context, null);
    }

    public MaterialCardCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialCardCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.bi_material_list_card_cell_layout, this);

        image = (SimpleDraweeView) findViewById(R.id.img);
        shortDescTv = (TextView) findViewById(R.id.short_desc_tv);
        divider = findViewById(R.id.divider);
        typeTagIv = (ImageView) findViewById(R.id.material_type_tag_iv);
        subscriptIv = (ImageView) findViewById(R.id.material_subscript);

        setDividerVisible(false);
    }

    public void setTextSize(int sp) {
        // TextView.setTextSize(float) reads the value in sp, so 12 means 12 sp.
        shortDescTv.setTextSize(sp);
    }

    public void setTextBg(int resId) {
        shortDescTv.setBackgroundResource(resId);
    }

    /**
     * The description gets new params pinned to the bottom with the given dp height. The image
     * gets new params that fill the card above the divider, so the text no longer overlaps it.
     */
    public void setTextHeight(int dpHeight) {
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(dpHeight));
        textLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        shortDescTv.setPadding(ScreenUtil.dip2px(2f), 0, 0, 0);
        shortDescTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        shortDescTv.setLayoutParams(textLayoutParams);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(ABOVE, R.id.divider);
        image.setLayoutParams(layoutParams);
    }

    public void setTextColor(int resId) {
        shortDescTv.setTextColor(resId);
    }

    public void setPlaceholderImage(int resId) {
        if (image.getHierarchy() != null) {
            image.getHierarchy().setPlaceholderImage(getResources().getDrawable(resId), ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

    public void setImageCorners(float corners) {
        if (image.getHierarchy() != null) {
            // One radius for all four corners, in pixels.
            RoundingParams params = RoundingParams.fromCornersRadius(corners);//圆角
            image.getHierarchy().setRoundingParams(params);
        }
    }

    public void setImageViewSide(int sizePx) {
        // Casts the current params, so they must already be RelativeLayout params; they are
        // changed in place and set again to trigger a new layout.
        LayoutParams layoutParams = (LayoutParams) image.getLayoutParams();
        layoutParams.height = sizePx;
        layoutParams.width = sizePx;
        image.setLayoutParams(layoutParams);
    }

    public void setDividerVisible(boolean isVisible) {
        divider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void bind(final ItemData itemData, boolean showTypeTag) {
        if (itemData == null) {
            // INVISIBLE rather than GONE keeps the card's space, so neighbouring cells stay in
            // place for a missing item.
            setVisibility(View.INVISIBLE);
        } else {
            String url = itemData.imgUrl();
            boolean isEmpty = TextUtils.isEmpty(url);
            // With an empty URL the card is hidden, yet the text, tag and subscript below are
            // still updated.
            setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);

            if (!isEmpty) {
                FrescoLoader.loadImage(image, url);
            }

            String desc = itemData.imgDesc();
            if (TextUtils.isEmpty(desc)) {
                // INVISIBLE keeps the text area's height when there is no description.
                shortDescTv.setVisibility(View.INVISIBLE);
            } else {
                shortDescTv.setText(desc);
                shortDescTv.setVisibility(View.VISIBLE);
            }

            String cateType = itemData.cateType();
            // Matching is case-insensitive: "video" and "local_sdk_video" share the video tag,
            // "gif" and "emoji" have their own, and any other type clears the background.
            if (showTypeTag) {
                // 是否显示类型标签
                if ("local_sdk_video".equalsIgnoreCase(cateType)
                        || "video".equalsIgnoreCase(cateType)) {
                    typeTagIv.setBackgroundResource(R.drawable.bi_material_type_video_bg);
                } else if ("gif".equalsIgnoreCase(cateType)) {
                    typeTagIv.setBackgroundResource(R.drawable.bi_material_type_gift_bg);
                } else if ("emoji".equalsIgnoreCase(cateType)) {
                    typeTagIv.setBackgroundResource(R.drawable.bi_material_type_emoji_bg);
                } else {
                    typeTagIv.setBackgroundResource(0);
                }

                // Repeats the same four types, so the tag shows only when one of the backgrounds
                // above was set; adding a type means updating both checks.
                int visible = ("video".equalsIgnoreCase(cateType)
                        || "local_sdk_video".equalsIgnoreCase(cateType)
                        || "gif".equalsIgnoreCase(cateType)
                        || "emoji".equalsIgnoreCase(cateType))
                        ? View.VISIBLE : View.GONE;

                typeTagIv.setVisibility(visible);
            } else {
                typeTagIv.setVisibility(View.GONE);
            }

            // Subscript 1 shows the new badge, 2 shows the hot badge, and any other value hides
            // it.
            if (1 == itemData.subscript()) {
                subscriptIv.setImageResource(R.drawable.subscript_new);
                subscriptIv.setVisibility(VISIBLE);
            } else if (2 == itemData.subscript()) {
                subscriptIv.setImageResource(R.drawable.subscript_hot);
                subscriptIv.setVisibility(VISIBLE);
            } else {
                subscriptIv.setVisibility(GONE);
            }
        }
    }

    /**
     * Supplies what bind reads: the image URL, the description, the category type string and the
     * subscript code.
     */
    public interface ItemData {
        String imgUrl();
        String imgDesc();
        String cateType();
        int subscript();
    }

}
