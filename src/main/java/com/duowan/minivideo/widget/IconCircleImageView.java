/*
 * Shows a circular avatar with a small badge image stacked over it, both taken from an inflated
 * layout inside this FrameLayout. XML attributes decide whether the badge starts visible, which
 * drawables are used at first, and the badge's margins and size. `init` applies them once. After
 * that, `loadIcon` fetches the avatar through ImageLoader2 and hides the badge, and
 * `setIvIdentify` shows or hides the badge by URL. Calling `loadIcon` after `setIvIdentify`
 * therefore hides the badge again.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.utils.ViewUtils;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.util.FP;

/**
 * <pre>
 * IconCircleImageView 封装图像全局统一组件
 * </pre>
 * <p>
 * <pre>
 * IconCircleImageView
 *
 * 		This is a widget that is suitable for setting account avatars,
 * 		determining whether avatars need to be authenticated or not,
 * 		and automatically displaying the authentication logo by determining whether the authentication url is empty.
 *
 * 		 ---------------------------------
 *  	|  imageView					   |
 * 		|	 --------------------------   |
 * 		|  | identifyImageView		   |  |
 *  	 ---------------------------------
 *
 *
 * </pre>
 */
public class IconCircleImageView extends FrameLayout {

    // sdk注入的图像widget
    private CircleImageView iconImageView;
    // 标识
    private ImageView identifyImageView;

    // 是否显示身份标识
    private boolean showVerified;

    // 默认加v的icon
    private int defaultV;
    // 默认的icon icon ID
    private int defaultImageView;

    /**
     * Badge margins in pixels as read from the attributes; they are truncated to int when passed
     * to `setIdentifyMargin`.
     */
    private float marginLeft, marginRight, marginTop, marginBottom;

    /**
     * Badge width and height in pixels; they stay 0 when the attributes are absent and are still
     * passed to `ViewUtils.setSize`.
     */
    private float width, height;

    private boolean iconBitmap;

    public final int iconSize = 50;

    /**
     * Each constructor resets the fields before `init`, because `init` reads them even when
     * `attrs` is null and skips the attribute block.
     */
    public IconCircleImageView(@NonNull Context context) {
        super(context);
        showVerified = false;
        defaultV = 0;
        defaultImageView = 0;

        marginLeft = 0f;
        marginRight = 0f;
        marginTop = 0f;
        marginBottom = 0f;

        width = 0f;
        height = 0f;

        iconBitmap = false;

        init(context, null);
    }

    public IconCircleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        showVerified = false;
        defaultV = 0;
        defaultImageView = 0;

        marginLeft = 0f;
        marginRight = 0f;
        marginTop = 0f;
        marginBottom = 0f;

        width = 0f;
        height = 0f;

        iconBitmap = false;

        init(context, attrs);
    }

    public IconCircleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showVerified = false;
        defaultV = 0;
        defaultImageView = 0;

        marginLeft = 0f;
        marginRight = 0f;
        marginTop = 0f;
        marginBottom = 0f;

        width = 0f;
        height = 0f;

        iconBitmap = false;

        // 初始化
        init(context, attrs);
    }

    /**
     * 初始化方法
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // inflate layout
        View view = LayoutInflater.from(context).inflate(R.layout.layout_icon_circleimageview, this, true);
        // find child views
        iconImageView = (CircleImageView) view.findViewById(R.id.civ_icon);
        // The inflated layout must contain both `civ_icon` and `iv_identify`, since every later
        // method uses these two children without a null check.
        identifyImageView = (ImageView) view.findViewById(R.id.iv_identify);

        // if attrs is not null set style
        if (attrs != null) {
            // set attrs
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconCircleImageView);
            // Attribute defaults match the constructor defaults, so a missing attribute leaves
            // false or 0, and 0 means "no resource" below.
            showVerified = typedArray.getBoolean(R.styleable.IconCircleImageView_showV, false);
            defaultV = typedArray.getResourceId(R.styleable.IconCircleImageView_defaultV, 0);
            defaultImageView = typedArray.getResourceId(R.styleable.IconCircleImageView_defaultImageView, 0);


            // `getDimension` returns pixels already scaled from dp or sp; the fractions are
            // dropped later by the int casts.
            marginLeft = typedArray.getDimension(R.styleable.IconCircleImageView_marginLeft, 0f);
            marginRight = typedArray.getDimension(R.styleable.IconCircleImageView_marginRight, 0f);
            marginTop = typedArray.getDimension(R.styleable.IconCircleImageView_marginTop, 0f);
            marginBottom = typedArray.getDimension(R.styleable.IconCircleImageView_marginBottom, 0f);

            width = typedArray.getDimension(R.styleable.IconCircleImageView_width, 0f);
            height = typedArray.getDimension(R.styleable.IconCircleImageView_height, 0f);

            // The TypedArray is recycled once all values are copied into fields; it must not be
            // read after this.
            typedArray.recycle();
        }

        // 如果是显示标志的话
        if (showVerified && (defaultV != 0) && (defaultImageView != 0)) {
            // 默认的黄V修饰
            identifyImageView.setImageResource(defaultV);
            // The badge is visible only when `showV` is true and both `defaultV` and
            // `defaultImageView` are set; for example, `showV` with `defaultV` but no
            // `defaultImageView` keeps it GONE.
            identifyImageView.setVisibility(VISIBLE);
        } else {
            identifyImageView.setVisibility(GONE);
        }

        // With no default avatar resource, the avatar keeps whatever drawable the layout gives it.
        if (defaultImageView != 0) {
            iconImageView.setImageResource(defaultImageView);
        }

        // 设置边距
        setIdentifyMargin((int) marginLeft, (int) marginTop, (int) marginRight, (int) marginBottom);

        // 设置长宽
        setIdentifySize(width, height);
    }

    /**
     * 加载头像
     *
     * @param url
     */
    public void loadIcon(String url, int defaultImage) {
        // The badge is hidden on every avatar load; to show one, call `setIvIdentify` after this.
        identifyImageView.setVisibility(GONE);
        // 加载图像
        ImageLoader2.loadImage(url, iconImageView, defaultImage);
    }

    public boolean getIconBitmap() {
        return iconBitmap;
    }

    /**
     * 加载修饰图标
     *
     * @param url
     */
    public void setIvIdentify(String url) {
        // The badge becomes GONE when the `FP.empty` check on the URL passes. Otherwise it becomes
        // visible, and `ico_v28` goes in the same default-image slot that `loadIcon` fills from
        // its argument.
        if (FP.empty(url)) {
            identifyImageView.setVisibility(GONE);
        } else {
            identifyImageView.setVisibility(VISIBLE);
            ImageLoader2.loadImage(url, identifyImageView, R.drawable.ico_v28);
        }
    }

    /**
     * Margins are ints in pixels, ordered left, top, right, bottom; `init` sends the attribute
     * values here.
     */
    public void setIdentifyMargin(int left, int top, int right, int bottom) {
        ViewUtils.setMargins(identifyImageView, left, top, right, bottom);
    }

    /**
     * Receives the attribute width and height from `init`, including zeros when they were not set.
     */
    public void setIdentifySize(float width, float height) {
        ViewUtils.setSize(identifyImageView, width, height);
    }


    /**
     * Passes the detach reset drawable flag on to the icon image view
     *
     * @param isSet
     */
    public void setDetachResetDrawableFlag(boolean isSet) {
        iconImageView.setDetachResetDrawableFlag(isSet);
    }
}
