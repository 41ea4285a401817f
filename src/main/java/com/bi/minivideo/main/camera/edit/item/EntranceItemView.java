/*
 * An entrance cell that shows an icon and a title for an EntranceItem and swaps to the selected
 * icon while pressed. setData() stores the item, and setPressed() reuses it later. onMeasure()
 * fixes each cell to a third of the screen width and centres the content inside it.
 */
package com.bi.minivideo.main.camera.edit.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.EntranceItem;
import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickView;
import yang.brickfw.SetBrickData;

@BrickView(EntranceItemView.BRICK_ID)
public class EntranceItemView extends FrameLayout {

    public static final String BRICK_ID = "entranceItem";
    private View rootView;
    private ImageView iconView;
    private TextView titleView;
    private EntranceItem item;


    public EntranceItemView(@NonNull Context context) {
        super(context);
        initViews();
    }


    public EntranceItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View inflate = inflate(getContext(), R.layout.item_video_effect_entrance, this);
        rootView = inflate.findViewById(R.id.root);
        iconView = inflate.findViewById(R.id.image);
        titleView = inflate.findViewById(R.id.title);
    }

    /**
     * With a 1080-pixel screen the width spec becomes exactly 360. A width of 0 keeps the parent's
     * spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = ScreenUtils.getInstance().getScreenWidth();
        if (width > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width / 3, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Gravity is set after measuring so the root content sits centred within the fixed-width
        // cell.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        rootView.setLayoutParams(lp);
    }

    @SetBrickData(BRICK_ID)
    public void setData(EntranceItem item) {
        MLog.info("EntranceItemView", "setData [item:%s]", item.toString());
        this.item = item;

        // A remote icon uses resId as its placeholder; with no URL the local resource is shown
        // directly.
        if (!TextUtils.isEmpty(item.iconUrl)) {
            ImageLoader2.loadUrlForTarget(item.iconUrl, iconView, item.resId);
        } else {
            iconView.setImageResource(item.resId);
        }
        titleView.setText(item.title);
    }

    /**
     * Depends on item having been set by setData(), since both branches read its fields.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Pressed loads selicon, or selresId without a URL; releasing restores the normal icon the
        // same way setData() chose it.
        if (pressed) {
            if (!TextUtils.isEmpty(item.selicon)) {
                ImageLoader2.loadUrlForTarget(item.selicon, iconView, item.selresId);
            } else {
                iconView.setImageResource(item.selresId);
            }
        } else {
            if (!TextUtils.isEmpty(item.iconUrl)) {
                ImageLoader2.loadUrlForTarget(item.iconUrl, iconView, item.resId);
            } else {
                iconView.setImageResource(item.resId);
            }
        }
    }
}
