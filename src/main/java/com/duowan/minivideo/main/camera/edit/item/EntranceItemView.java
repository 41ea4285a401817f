/*
 * Provides one cell of a brick-framework list, registered under the key "entranceItem". It
 * inflates a layout with a root, an image and a title, forces its own width to a quarter of the
 * screen, and shows the icon and title of an EntranceItem. While the cell is pressed it switches
 * to the item's selected icon. setData must run before the first press, because setPressed reads
 * the item that setData stored.
 */
package com.duowan.minivideo.main.camera.edit.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.model.EntranceItem;
import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickView;
import yang.brickfw.SetBrickData;

@BrickView("entranceItem")
public class EntranceItemView extends FrameLayout {

    private View itemView;

    private ImageView iconView;

    private TextView titleView;

    /**
     * Last item bound by setData; setPressed reads its normal and selected icon URLs and resource
     * ids from here.
     */
    private EntranceItem item;

    public EntranceItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public EntranceItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout is inflated into this FrameLayout itself, so its root view becomes a child of
     * this view and the lookups by id find it.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.item_video_effect_entrance, this);
        itemView = view.findViewById(R.id.root);
        iconView = view.findViewById(R.id.image);
        titleView = view.findViewById(R.id.title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 1080 px wide screen gives an exact width of 1080 >> 2 = 270 px. If the
        // reported width is 0 or less, the parent's width spec is used unchanged; the height spec
        // is always passed through.
        int sw = ScreenUtils.getInstance().getScreenWidth();
        // a quarter of the screen width per item
        super.onMeasure(sw>0 ? MeasureSpec.makeMeasureSpec(sw>>2,MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
        // Centres the inner root inside the cell after every measure. The cast works because the
        // root is a direct child of this FrameLayout.
        LayoutParams lp = (LayoutParams) itemView.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        itemView.setLayoutParams(lp);
    }

    @SetBrickData("entranceItem")
    public void setData(EntranceItem item) {
        MLog.info("EntranceItemView", "setData [item:%s]", item.toString());
        this.item = item;
        // A non-empty icon URL is loaded remotely with resId as the placeholder. Otherwise the
        // local resource is shown directly.
        if (!TextUtils.isEmpty(item.iconUrl)){
            ImageLoader2.loadImage(item.iconUrl,iconView,item.resId);
        }else {
            iconView.setImageResource(item.resId);
        }
        titleView.setText(item.title);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // When pressed, the selected icon is chosen the same way: the selicon URL with selresId as
        // placeholder, or selresId alone. On release, the normal icon is restored exactly as
        // setData chose it.
        if (pressed) {
            if(!TextUtils.isEmpty(item.selicon)){
                ImageLoader2.loadImage(item.selicon,iconView,item.selresId);
            }else {
                iconView.setImageResource(item.selresId);
            }
        } else {
            if (!TextUtils.isEmpty(item.iconUrl)){
                ImageLoader2.loadImage(item.iconUrl,iconView,item.resId);
            }else {
                iconView.setImageResource(item.resId);
            }
        }
    }
}
