/*
 * Draws concentric circles that grow outward from the view's centre, redrawing frame after frame
 * through invalidate while animating is set. On each draw every circle's radius and travel grow by
 * speed, and it can fade its alpha and thin its stroke as it goes. A circle is dropped once it
 * passes half the width. Unless onlyOneTime is set, a new circle starts when the newest one has
 * travelled past addWidth. When no circles remain, the listener gets onEndAnimate.
 */
package com.dorvarex.callme.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorvarex.callme.framework.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {

    private Context context;
    private float width;
    /**
     * 波扩散的间隔
     */
    private float addWidth;
    /**
     * 运动速度
     */
    private float speed;

    /**
     * 初始大小
     */
    private float startWidth;

    private Paint paint;
    private List<RippleCircle> circles;

    private int color;
    /**
     * 高
     */
    private float height;

    /**
     * 是否正在动画中
     */
    private boolean animating = false;
    private OnRippleListener listener;
    private boolean filled;
    private float strokeWidth;
    private boolean alphaFade;
    private boolean onlyOneTime;
    /**
     * A single shared instance, so removeCallbacks in setVisibilityWithDelayMiss can cancel a
     * pending hide before posting a new one.
     */
    Runnable hideRunnable = () -> hideIfAttached();

    private void hideIfAttached() {
        if (this.isAttachedToWindow()) {
            // The context must be an Activity or the cast throws; the hide is skipped once that
            // activity is destroyed.
            if (getContext() != null && !((Activity) getContext()).isDestroyed())
                super.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both callbacks are called from drawCircles, so they run during drawing.
     */
    public static interface OnRippleListener {
        void onEndAnimate();

        void onAddCircle();
    }

    public void setOnRippleListener(OnRippleListener listener) {
        this.listener = listener;
    }


    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults: blue, a speed of 0.3 px per frame, a 24 dp start radius, a 5 dp stroke and a
        // 10 dp gap between circles.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        color = ta.getColor(R.styleable.RippleView_color, Color.BLUE);
        speed = ta.getFloat(R.styleable.RippleView_speed, 0.3f);
        startWidth = ta.getDimension(R.styleable.RippleView_start_width, DensityUtil.dp2px(24F));
        filled = ta.getBoolean(R.styleable.RippleView_isFill, false);
        alphaFade = ta.getBoolean(R.styleable.RippleView_isAlpha, false);
        strokeWidth = ta.getDimension(R.styleable.RippleView_stroke_width, DensityUtil.dp2px(5F));
        addWidth = ta.getDimension(R.styleable.RippleView_add_width, DensityUtil.dp2px(10f));
        onlyOneTime = ta.getBoolean(R.styleable.RippleView_onlyOneTime, false);
        ta.recycle();
        setWillNotDraw(true);
        initPaint();
    }


    private void initPaint() {
        context = getContext();

        paint = new Paint();
        paint.setColor(color);
        // Filled circles ignore stroke width; in stroke mode, drawCircles sets each circle's own
        // width before drawing it.
        if (filled) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        }
        paint.setStrokeCap(Paint.Cap.ROUND); // 结束处的样式 圆柱
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        circles = new ArrayList<>();
        setBackgroundColor(Color.TRANSPARENT);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            drawCircles(canvas);
        }
    }

    private void drawCircles(Canvas canvas) {
        canvas.save();

        RippleCircle removeCircle = null;
        RippleCircle circle;
        for (int i = 0; i < circles.size(); i++) {
            circle = circles.get(i);
            if (!filled)
                paint.setStrokeWidth(circle.strokeWidth);
            paint.setAlpha(circle.alpha);
            // The radius is reduced by the current stroke width before drawing.
            canvas.drawCircle(width / 2, height / 2, circle.radius - paint.getStrokeWidth(), paint);
            // A circle past half the width is still drawn this frame but stops growing.
            // removeCircle keeps only the last such circle, so at most one is removed per pass.
            if (circle.radius > width / 2) {
                removeCircle = circle;
                continue;
            }

            if (alphaFade) {
                // Example: with width 240 and startWidth 24, the span is 120 - 24 = 96; at travel
                // 48, alpha = 255 - 48 * 255 / 96 = 127.5, which is truncated to 127.
                circle.alpha = (int) (255.0 - circle.travel * (255.0 / ((double) (width / 2) - startWidth)));
            }
            if (!filled) {
                // The stroke shrinks over the same span: a 5 px stroke at travel 48 of 96 becomes
                // 5 - 48 * 5 / 96 = 2.5.
                circle.strokeWidth = (float) ((double) strokeWidth - circle.travel * ((double) strokeWidth / ((double) (width / 2) - startWidth)));
            }
            circle.radius += speed;
            circle.travel += speed;
        }

        if (removeCircle != null) {
            circles.remove(removeCircle);
        }

        if (circles.size() > 0) {
            // Only the newest circle is checked. Example: at speed 0.3 and addWidth 10, its travel
            // reaches 10.2 after 34 frames, and the next circle starts on the following draw.
            if (!onlyOneTime && circles.get(circles.size() - 1).travel > addWidth) {
                if (null != listener) {
                    listener.onAddCircle();
                }
                circles.add(new RippleCircle(startWidth, 255, strokeWidth));
            }
            // Requesting another draw is what keeps the animation moving; once the list is empty
            // the view stops invalidating itself.
            invalidate();
        } else {
            if (null != listener) {
                listener.onEndAnimate();
            }
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode other than EXACTLY, including AT_MOST, falls back to 120 dp whatever the
        // parent's limit.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthVal;
        } else {
            width = DensityUtil.dp2px(120F);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightVal;
        } else {
            height = DensityUtil.dp2px(120F);
        }

        setMeasuredDimension((int) width, (int) height);
    }

    public void setVisibilityWithDelayMiss(int visible) {
        super.setVisibility(visible);
        //显示2秒后隐藏
        if (visible == VISIBLE) {
            // Removing first restarts the 2 s window, so showing the view again keeps it visible
            // for a full 2 s from the latest call.
            getHandler().removeCallbacks(hideRunnable);
            getHandler().postDelayed(hideRunnable, 2000);
        }
    }

    class RippleCircle {
        float radius;
        int alpha;
        float strokeWidth;
        float travel;

        RippleCircle(float radius, int alpha, float strokeWidth) {
            this.radius = radius;
            this.alpha = alpha;
            this.strokeWidth = strokeWidth;
        }
    }
}
