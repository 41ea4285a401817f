/*
 * A brick cell for the guide list. It inflates item_game_guide and rounds the thumbnail's corners,
 * and setData loads a GuideImage's picture and title into it.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.data.GuideImage;
import com.yy.mobile.util.DimenConverter;

import yang.brickfw.BrickView;
import yang.brickfw.SetBrickData;

@BrickView("GAME_GUIDE_ITEM_TYPE")
public class GuideItem extends FrameLayout {
    private TextView tvTitle;
    private ImageView imgThumb;

    public GuideItem(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public GuideItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = inflate(context, R.layout.item_game_guide, this);
        imgThumb = view.findViewById(R.id.img_thumb);
        tvTitle = view.findViewById(R.id.tv_title);

        // View outlines exist from API 21, so older devices show square corners. The 2dp radius is
        // converted to pixels each time the outline is computed from the view's current size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgThumb.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenConverter.dip2px(context, 2.0F));
                }
            });

            imgThumb.setClipToOutline(true);
        }
    }

    @SetBrickData("GAME_GUIDE_ITEM_TYPE")
    public void setData (GuideImage image) {
        // A null image leaves the previous content in place, so a reused cell keeps its old
        // picture and title.
        if (null == image) {
            return;
        }

        // These checks cover a layout that lacks these ids, in which case findViewById returns
        // null.
        if (null != imgThumb) {
            // bg_default_video is shown until the URL finishes loading.
            ImageLoader2.loadUrlWithPlaceholder(image.imgUrl, imgThumb, R.drawable.bg_default_video);
        }

        if (null != tvTitle) {
            tvTitle.setText(image.imgTitle);
        }
    }
}
