/*
 * Avatar view that inflates a circular image with a small identity badge laid over it, set up from
 * XML attributes at construction. initView reads the attributes and applies the default images,
 * badge visibility, margins and size, then looks up the image service. The setters later change
 * the badge by URL or drawable resource and hide it for empty input. Badge loading goes through
 * that service and is skipped when the lookup found none.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.service.image.IImageService;
import com.bi.minivideo.main.R;
import com.bi.minivideo.utils.ViewSizeUtils;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.util.FP;

import static tv.athena.core.axis.ServiceAxis.AxisServices;

/**
 * 头像控件
 */
public class IconCircleImageView extends FrameLayout {

    private CircleImageView avatarView;
    private ImageView identifyView;
    private IImageService imageService;
    /**
     * Badge visibility after inflation, from the showV attribute; false when no attributes are
     * given.
     */
    private boolean showVerified = false;
    private int defaultVResId = 0;
    /**
     * Default avatar drawable; 0 means none, and the default badge image is applied only when this
     * is nonzero too.
     */
    private int defaultImageResId = 0;
    /**
     * Badge margins and size are pixel values from getDimension, and they stay 0 unless set in
     * XML.
     */
    private float marginLeft = 0;
    private float marginRight = 0;
    private float marginTop = 0;
    private float marginBottom = 0;
    private float iconWidth = 0;
    private float iconHeight = 0;
    private boolean iconBitmap = false;

    public IconCircleImageView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public IconCircleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public final int defaultSize = 50;

    public IconCircleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View mContainer = LayoutInflater.from(context).inflate(R.layout.layout_icon_circleimageview, this, true);
        avatarView = mContainer.findViewById(R.id.civ_icon);
        identifyView = mContainer.findViewById(R.id.iv_identify);

        if (attrs != null) {
            // Attributes are read once, and the TypedArray is recycled right after, so it must not
            // be used past this block.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IconCircleImageView);
            showVerified = array.getBoolean(R.styleable.IconCircleImageView_showV, false);
            defaultVResId = array.getResourceId(R.styleable.IconCircleImageView_defaultV, 0);
            defaultImageResId = array.getResourceId(R.styleable.IconCircleImageView_defaultImageView, 0);
            marginLeft = array.getDimension(R.styleable.IconCircleImageView_marginLeft, 0);
            marginRight = array.getDimension(R.styleable.IconCircleImageView_marginRight, 0);
            marginTop = array.getDimension(R.styleable.IconCircleImageView_marginTop, 0);
            marginBottom = array.getDimension(R.styleable.IconCircleImageView_marginBottom, 0);
            iconWidth = array.getDimension(R.styleable.IconCircleImageView_width, 0);
            iconHeight = array.getDimension(R.styleable.IconCircleImageView_height, 0);
            array.recycle();
        }

        // Both ids must be nonzero. A defaultV with no default avatar leaves the badge image as
        // inflated.
        if (defaultVResId != 0 && defaultImageResId != 0) {
            identifyView.setImageResource(defaultVResId);
        }

        if (showVerified) {
            identifyView.setVisibility(VISIBLE);

        } else {
            identifyView.setVisibility(GONE);
        }

        if (defaultImageResId != 0) {
            avatarView.setImageResource(defaultImageResId);
        }
        // Margins are cut to whole pixels, so 3.7 px becomes 3.
        setIdentifyMargins((int) marginLeft, (int) marginTop, (int) marginRight, (int) marginBottom);
        setIdentifySize(iconWidth, iconHeight);
        // The service may be null, so both badge loaders check it before use.
        imageService = AxisServices.getService(IImageService.class);
    }

    public void setShowV(boolean bool) {
        identifyView.setVisibility(bool ? VISIBLE : GONE);
    }

    public boolean getIconBitmap() {
        return iconBitmap;
    }

    public void setIvIdentify(String vPhotoUrl) {
        // An empty URL hides the badge. Otherwise the badge is shown first, and with no image
        // service it keeps whatever image it had.
        if (FP.empty(vPhotoUrl)) {
            identifyView.setVisibility(GONE);
        } else {
            identifyView.setVisibility(VISIBLE);
            if (imageService != null) {
                imageService.universalLoadUrl(vPhotoUrl, identifyView, R.drawable.ico_v28, false, false, 2);
            }
        }
    }

    public void setIvIdentifyResource(@DrawableRes int resId) {
        // Resource id 0 is taken as no badge and hides it, as an empty URL does.
        if (resId == 0) {
            identifyView.setVisibility(GONE);
        } else {
            identifyView.setVisibility(VISIBLE);
            if (imageService != null) {
                imageService.universalLoadUrl(resId, identifyView, R.drawable.ico_v28, false, false, 2);
            }
        }
    }

    public void setIdentifyMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        ViewSizeUtils.setViewMargins(identifyView, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public void setIdentifySize(float width, float height) {
        ViewSizeUtils.setViewSize(identifyView, width, height);
    }

    public void setDetachResetDrawableFlag(boolean flag) {
        avatarView.setDetachResetDrawableFlag(flag);
    }
}
