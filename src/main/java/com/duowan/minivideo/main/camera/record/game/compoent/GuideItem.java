/*
 * A list cell for one guide image. It inflates a thumbnail and a title, and on Lollipop and later
 * clips the thumbnail to rounded corners. The brick framework builds and binds it under the
 * "GAME_GUIDE_ITEM_TYPE" key that GuideComponent uses for its entries.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.data.GuideImage;
import com.yy.mobile.util.DimenConverter;

import yang.brickfw.BrickView;
import yang.brickfw.SetBrickData;

/**
 * <p> 玩法指导Item </p>
 */
@BrickView("GAME_GUIDE_ITEM_TYPE")
public class GuideItem extends FrameLayout {

    private ImageView imgThumb;
    private TextView tvTitle;

    public GuideItem(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GuideItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        // Inflates into this FrameLayout, so the returned root is this view and both lookups
        // search the inflated children.
        View rootView = inflate(context, R.layout.item_game_guide, this);

        imgThumb = rootView.findViewById(R.id.img_thumb);
        tvTitle = rootView.findViewById(R.id.tv_title);

        // Outlines and outline clipping need Lollipop. Older devices show square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // rounded corners for the thumbnail
            imgThumb.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    // The corner radius is 2dp, converted to pixels on each outline query. The
                    // size is read from the view at that moment, so the clip follows resizes.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenConverter.dip2px(context, 2));
                }
            });
            imgThumb.setClipToOutline(true);
        }
    }

    @SetBrickData("GAME_GUIDE_ITEM_TYPE")
    public void setData(GuideImage guideImage) {
        // A null item leaves the cell showing whatever was last bound to it.
        if (guideImage == null) return;

        if (imgThumb != null) {
            // R.drawable.bg_default_video is passed as the loader's default image.
            ImageLoader2.loadImage(guideImage.imgUrl, imgThumb, R.drawable.bg_default_video);
        }

        if (tvTitle != null) {
            tvTitle.setText(guideImage.imgTitle);
        }
    }


}
