/*
 * An AppCompatImageView whose image is always its own PhotoPickView, set up from XML attributes in
 * `init`. On every layout the drawable is set up again with sizes taken from the measured size.
 * The same layout step installs an oval background once, if none exists and it is enabled. That
 * background uses elevation on Lollipop and later; before that it uses a software-drawn ShadowOval
 * plus padding, and `onMeasure` grows the view by the shadow radius. Outside calls to
 * `setImageDrawable` and `setImageResource` are ignored. Visibility changes, attach and detach
 * start and stop the drawable, and `onDraw` can draw a percentage over it.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.duowan.minivideo.main.R;

public class MaterialProgressBar extends AppCompatImageView {

    /**
     * 背后阴影
     */
    private ShapeDrawable backgroundDrawable;
    /**
     * Set as this view's image with `super.setImageDrawable`; it receives the colours, sizes,
     * arrow settings, and start and stop calls.
     */
    private PhotoPickView progressDrawable;

    private int backgroundColor;
    /**
     * Replaced in `init` by a one-entry array holding `progressColor`, and reapplied to the
     * drawable on each layout.
     */
    private int[] mColors = new int[]{0xFF000000};
    private int progressColor;
    private int progressTextSize;
    private int mArrowHeight;
    private int mArrowWidth;
    /**
     * 中心空白半径，未赋值默认为0.25(外直径 - 线宽 * 2)
     */
    private int innerRadius;
    /**
     * 环状条宽度
     */
    private int strokeWidth;
    /**
     * 是否绘制箭头
     */
    private boolean mShowArrow;
    private boolean circleBackgroundEnabled;
    private boolean showProgressText;
    /**
     * 外直径
     */
    private int circleDiameter;
    /**
     * Stays 0 until `onLayout` builds the background, so the first measure adds no shadow space.
     */
    private int mShadowRadius;
    private int mProgress;
    private int max;
    private int mTextColor;
    private Paint textPaint;
    private Animation.AnimationListener mListener;

    public MaterialProgressBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        // The one-argument constructor passes null attrs, and every read below then falls back to
        // its default.
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.MaterialProgressBar, defStyleAttr, 0);

        final float density = getContext().getResources().getDisplayMetrics().density;

        // The background and progress colours share the same default, 0xFFFAFAFA.
        backgroundColor = a.getColor(R.styleable.MaterialProgressBar_mlpb_background_color, 0xFFFAFAFA);
        progressColor = a.getColor(R.styleable.MaterialProgressBar_mlpb_progress_color, 0xFFFAFAFA);
        mColors = new int[]{progressColor};
        // -1 means "not set"; `onLayout` then derives the radius from the diameter and the stroke
        // width.
        innerRadius=a.getDimensionPixelOffset(R.styleable.MaterialProgressBar_mlpb_inner_radius, -1);
        // The default stroke is 3 dp, truncated to int; for example, 6 px at density 2.
        strokeWidth = a.getDimensionPixelOffset(R.styleable.MaterialProgressBar_mlpb_progress_stoke_width, (int) (3f * density));
        // -1 for either arrow size makes `onLayout` use twice the stroke width instead.
        mArrowWidth = a.getDimensionPixelOffset(R.styleable.MaterialProgressBar_mlpb_arrow_width, -1);
        mArrowHeight = a.getDimensionPixelOffset(R.styleable.MaterialProgressBar_mlpb_arrow_height, -1);

        progressTextSize = a.getDimensionPixelOffset(R.styleable.MaterialProgressBar_mlpb_progress_text_size, (int) (9 * density));
        mTextColor = a.getColor(R.styleable.MaterialProgressBar_mlpb_progress_text_color, 0xFF000000);

        mShowArrow = a.getBoolean(R.styleable.MaterialProgressBar_mlpb_show_arrow, false);
        circleBackgroundEnabled = a.getBoolean(R.styleable.MaterialProgressBar_mlpb_enable_circle_background, true);
        mProgress = a.getInt(R.styleable.MaterialProgressBar_mlpb_progress, 0);
        max = a.getInt(R.styleable.MaterialProgressBar_mlpb_max, 100);

        // The text shows only when this attribute is set to something other than 1; the default of
        // 1 keeps it hidden.
        if (a.getInt(R.styleable.MaterialProgressBar_mlpb_progress_text_visibility, 1) != 1) {
            showProgressText = true;
        }
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(mTextColor);
        textPaint.setTextSize(progressTextSize);
        textPaint.setAntiAlias(true);
        a.recycle();

        // Created after the attributes are read, because `onLayout` pushes them into it.
        progressDrawable = new PhotoPickView(getContext(), this);

        // Goes through super because this class's own `setImageDrawable` ignores every call.
        super.setImageDrawable(progressDrawable);
    }

    private boolean elevationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Before Lollipop, adds the shadow radius on each side; for example, 56 measured with
        // radius 7 becomes 70.
        if (!elevationSupported()) {
            setMeasuredDimension(getMeasuredWidth() + mShadowRadius * 2, getMeasuredHeight() + mShadowRadius
                    * 2);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        float density = getContext().getResources().getDisplayMetrics().density;
        // 如果宽或高为0，设置一个默认值
        circleDiameter = Math.min(getMeasuredWidth(), getMeasuredHeight());

        if (circleDiameter <= 0) {
            circleDiameter = (int) (density * 56);
        }

        // Runs only while there is no background. Once the ShapeDrawable is set, `getBackground`
        // is non-null and later layouts skip this.
        if (getBackground() == null && circleBackgroundEnabled) {

            final int shadowYOffset = (int) (density * 1.75F);
            final int shadowXOffset = (int) (density * 0);

            // For example, at density 2 the shadow radius is 7 px and the y offset is 3 px.
            mShadowRadius = (int) (density * 3.5F);

            if (elevationSupported()) {
                backgroundDrawable = new ShapeDrawable(new OvalShape());
                ViewCompat.setElevation(this, density * 4);
            } else {
                // The oval is given the diameter minus the shadow on both sides, so the disc plus
                // its shadow fits the diameter.
                final OvalShape oval = new ShadowOval(mShadowRadius, circleDiameter - mShadowRadius * 2);
                backgroundDrawable = new ShapeDrawable(oval);
                // The paint's shadow layer is drawn on shapes only with a software layer, so the
                // layer type is switched here.
                ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, backgroundDrawable.getPaint());
                backgroundDrawable.getPaint().setShadowLayer(mShadowRadius, shadowXOffset, shadowYOffset,
                        0x1E000000);
                final int padding = mShadowRadius;
                // set padding so the inner image sits correctly within the shadow.
                setPadding(padding, padding, padding, padding);
            }
            backgroundDrawable.getPaint().setColor(backgroundColor);
            setBackgroundDrawable(backgroundDrawable);
        }

        progressDrawable.setBackgroundColor(backgroundColor);
        progressDrawable.setColorSchemeColors(mColors);

        // For example, diameter 112 and stroke 6 give (112 - 12) / 4 = 25 for the inner radius,
        // and 12 for each unset arrow size.
        int innerRadius = (this.innerRadius > 0) ? this.innerRadius : ((circleDiameter - strokeWidth * 2) / 4);
        int arrowWidth = (this.mArrowWidth < 0) ? strokeWidth * 2 : this.mArrowWidth;
        int arrowHeight = (this.mArrowHeight < 0) ? strokeWidth * 2 : this.mArrowHeight;
        progressDrawable.setSizeParameters(circleDiameter,
                circleDiameter,
                innerRadius,
                strokeWidth,
                arrowWidth,
                arrowHeight);
        if (isShowArrow()) {
            progressDrawable.showArrowOnStart(true);
            // 比例
            progressDrawable.setArrowScale(1f);
            progressDrawable.showArrow(true);
        }

        // 重新设置drawable以刷新显示
        super.setImageDrawable(null);
        super.setImageDrawable(progressDrawable);
        progressDrawable.setAlpha(0xFF);
        // Starts the animation only while visible; `setVisibility` handles later changes.
        if (getVisibility() == VISIBLE) {
            progressDrawable.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showProgressText) {
            // For example, progress 42 gives "42%" with length 3. With text size 27, x is width/2
            // - 81/4, that is width/2 - 20 by int division, and y is height/2 + 6.
            String text = String.format("%s%%", mProgress);

            int len = text.length();

            canvas.drawText(text,
                    getWidth() / 2 - len * progressTextSize / 4,
                    getHeight() / 2 + progressTextSize / 4,
                    textPaint);
        }
    }


    public boolean isShowArrow() {
        return mShowArrow;
    }

    public void setShowArrow(boolean show) {
        mShowArrow = show;
    }

    /**
     * Final and empty, so subclasses and callers cannot replace the progress image; internal code
     * uses super instead.
     */
    @Override
    public final void setImageDrawable(Drawable drawable) {
        // 禁止外部设置图片，忽略调用
    }

    @Override
    public final void setImageURI(Uri uri) {
        super.setImageURI(uri);
    }

    @Override
    public final void setImageResource(int resId) {
        // 禁止外部设置图片，忽略调用
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        mListener = listener;
    }

    /**
     * Forwards the ImageView animation callbacks to the listener, together with the current
     * animation.
     */
    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (mListener != null) {
            mListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (mListener != null) {
            mListener.onAnimationEnd(getAnimation());
        }
    }

    /**
     * 根据颜色资源设置进度颜色
     *
     * @param colorResIds
     */
    public void setColorSchemeResources(int... colorResIds) {
        // Resolves each colour resource ID into a colour value, then uses the same path as
        // `setColorSchemeColors`.
        final Resources res = getResources();
        int[] colorRes = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colorRes[i] = res.getColor(colorResIds[i]);
        }
        setColorSchemeColors(colorRes);
    }

    public void setColorSchemeColors(int... colors) {
        // Stored so that the next `onLayout` reapplies the colours; they are also pushed now if
        // the drawable exists.
        mColors = colors;
        if (progressDrawable != null)
            progressDrawable.setColorSchemeColors(colors);
    }

    @Override
    public void setBackgroundColor(int colorRes) {
        // The argument is read as a colour resource ID. It only has an effect once `onLayout` has
        // installed the ShapeDrawable background.
        if (getBackground() instanceof ShapeDrawable) {
            final Resources res = getResources();
            ((ShapeDrawable) getBackground()).getPaint().setColor(res.getColor(colorRes));
        }
    }

    /**
     * 是否显示进度文字
     *
     * @param showProgressText
     */
    public void setShowProgressText(boolean showProgressText) {
        this.showProgressText = showProgressText;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // Progress is accepted only while max is above 0, and it is not clamped to max.
        if (getMax() > 0) {
            this.mProgress = progress;
        }
    }

    /**
     * Only matters at a later layout, and only while no background has been installed yet.
     */
    public void setCircleBackgroundEnabled(boolean enableCircleBackground) {
        circleBackgroundEnabled = enableCircleBackground;
    }

    @Override
    public int getVisibility() {
        return super.getVisibility();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the view restarts the drawable by stopping it first if it is running; any other
        // visibility stops it.
        if (progressDrawable != null) {
            progressDrawable.setVisible(visibility == VISIBLE, false);
            if (visibility != VISIBLE) {
                progressDrawable.stop();
            } else {
                if (progressDrawable.isRunning()) {
                    progressDrawable.stop();
                }
                progressDrawable.start();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stops the drawable and requests a layout, so that `onLayout` reconfigures it and starts
        // it again if visible.
        if (progressDrawable != null) {
            progressDrawable.stop();
            progressDrawable.setVisible(getVisibility() == VISIBLE, false);
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressDrawable != null) {
            progressDrawable.stop();
            progressDrawable.setVisible(false, false);
        }
    }

    /**
     * Draws a radial-gradient shadow disc, then the filled disc on top, both centred on the view.
     */
    private class ShadowOval extends OvalShape {

        private int mCircleDiameter;
        private RadialGradient mRadialGradient;
        private Paint mShadowPaint = new Paint();
        private int mShadowRadius;

        ShadowOval(int shadowRadius, int circleDiameter) {
            super();
            mShadowRadius = shadowRadius;
            mCircleDiameter = circleDiameter;
            // The gradient centre is half of the inner diameter, not the view centre used in
            // `draw`. It fades from 0x3D black to transparent over the shadow radius.
            mRadialGradient = new RadialGradient(mCircleDiameter / 2, mCircleDiameter / 2,
                    mShadowRadius, new int[]{
                    0x3D000000, Color.TRANSPARENT
            },
                    null, Shader.TileMode.CLAMP);
            mShadowPaint.setShader(mRadialGradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = MaterialProgressBar.this.getWidth();
            final int viewHeight = MaterialProgressBar.this.getHeight();
            // The width and height are halved with int division before being widened to float.
            final float viewWidthFraction = viewWidth / 2;
            final float viewHeightFraction = viewHeight / 2;
            // The outer radius is the inner radius plus the shadow; for example, diameter 98 and
            // shadow 7 give 56.
            canvas.drawCircle(viewWidthFraction, viewHeightFraction,
                    (mCircleDiameter / 2 + mShadowRadius), mShadowPaint);
            canvas.drawCircle(viewWidthFraction, viewHeightFraction,
                    (mCircleDiameter / 2), paint);
        }
    }
}
