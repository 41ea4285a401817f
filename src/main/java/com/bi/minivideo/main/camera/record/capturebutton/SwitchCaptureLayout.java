/*
 * Shows a two-option switch between click and long-press capture modes and keeps it in step with
 * clickModel. A touch down on the inactive option, or a horizontal swipe across the layout longer
 * than touch slop, flips clickModel. The flip slides both option layouts by moveDistance with a 50
 * ms ValueAnimator and reports the new model to the ChoiceModelListener. updateModelViews redraws
 * the marks and text colours and stores the mode in CommonPref under "RecordClickModel".
 * setClickModel should supply the current mode first, because every switch compares against it.
 */
package com.bi.minivideo.main.camera.record.capturebutton;


import com.duowan.minivideo.main.camera.record.capturebutton.ClickModel;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

public class SwitchCaptureLayout extends RelativeLayout {

    /**
     * Slide distance in pixels. It starts as 55 dp plus the click option's left margin, and each
     * onLayout replaces it with that option's measured width plus the margin.
     */
    private int moveDistance;

    private ClickModel clickModel;

    private RelativeLayout clickModelLayout; //点击拍摄模式
    private RelativeLayout longPressModelLayout; //长按拍摄模式
    private ImageView clickPointView;
    private ImageView longPressPointView;
    private TextView clickTextView;
    private TextView longPressTextView;

    private int touchSlop;

    /**
     * X of the last down and up on this layout, compared on up to detect a swipe.
     */
    private float downX;
    private float upX;

    private ChoiceModelListener choiceListener;

    public SwitchCaptureLayout(Context context) {
        this(context, null);
    }

    public SwitchCaptureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchCaptureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setChoiceModelListener(ChoiceModelListener listener) {
        this.choiceListener = listener;
    }

    public void setClickModel(ClickModel model) {
        this.clickModel = model;
    }

    public interface ChoiceModelListener {
        void choiceCallBack(ClickModel model);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.switch_capture_layout, this, true);
        bindViews(view);
    }

    private void bindViews(View view) {

        clickModelLayout = view.findViewById(R.id.click_capture_model);
        longPressModelLayout = view.findViewById(R.id.long_press_capture_model);

        clickPointView = view.findViewById(R.id.click_capture_point);
        longPressPointView = view.findViewById(R.id.long_press_capture_point);

        clickTextView = (TextView) clickModelLayout.findViewById(R.id.click_capture_tv);
        longPressTextView = (TextView) longPressModelLayout.findViewById(R.id.long_press_capture_tv);

        RelativeLayout.LayoutParams layoutParams = (LayoutParams) clickModelLayout.getLayoutParams();
        // Estimate used until the first layout. At density 2 with a 20 px margin it is 110 + 20 =
        // 130 px.
        moveDistance = (int) (ResolutionUtils.convertDpToPixel(55, getContext()) + layoutParams.leftMargin);

        clickModelLayout.setOnTouchListener(this::onClickModelTouch);
        // A down on the long-press option in click mode switches modes and consumes the touch. Any
        // other event returns false and passes on.
        longPressModelLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (clickModel == ClickModel.CLICK) {
                        clickModel = ClickModel.LONGPRESS;
                        moveToRight();
                        updateModelViews();
                        return true;
                    }
                }
                return false;
            }
        });
    }


    /**
     * Mirror of the long-press handler: a down here in long-press mode switches to click and
     * consumes the touch.
     */
    private boolean onClickModelTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (clickModel == ClickModel.LONGPRESS) {
                clickModel = ClickModel.CLICK;
                moveToLeft();
                updateModelViews();
                MLog.info("SwitchCaptureBtn", "Click");
                return true;
            }
        }
        return false;
    }

    public void updateModelViews() {
        if (clickModel == ClickModel.CLICK) {
            clickPointView.setVisibility(VISIBLE);
            clickTextView.setTextColor(Color.WHITE);
            longPressPointView.setVisibility(GONE);
            longPressTextView.setTextColor(getResources().getColor(R.color.white_0_7_apha));
            CommonPref.instance().putString("RecordClickModel", "CLICK");
        } else if (clickModel == ClickModel.LONGPRESS) {
            clickPointView.setVisibility(GONE);
            clickTextView.setTextColor(getResources().getColor(R.color.white_0_7_apha));
            longPressPointView.setVisibility(VISIBLE);
            longPressTextView.setTextColor(Color.WHITE);
            CommonPref.instance().putString("RecordClickModel", "LONG_PRESS");
        }
    }

    public void moveToLeft() {
        MLog.info("SwitchCaptureBtn", "move to left " + clickModel + " moveInstance " + moveDistance);
        // Animates 0 to moveDistance and applies it negated, so both options slide left by the
        // full distance. The listener is told the new model right away, before the slide finishes.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, moveDistance);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                clickModelLayout.setTranslationX(-currentValue);
                longPressModelLayout.setTranslationX(-currentValue);
                // The swipe path in onTouchEvent does not call updateModelViews itself, so the
                // marks are redrawn here on the frame that hits the end value.
                if (moveDistance == currentValue) {
                    updateModelViews();
                }
            }
        });
        valueAnimator.setDuration(50);
        valueAnimator.start();
        MLog.info("SwitchCaptureBtn", "moveLeft ");
        if (choiceListener != null) {
            choiceListener.choiceCallBack(clickModel);
        }
    }

    public void moveToRight() {
        MLog.info("SwitchCaptureBtn", "move to right " + clickModel + " moveInstance " + moveDistance);
        // Runs from -moveDistance back to 0, so both options return to no translation.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(-moveDistance, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                clickModelLayout.setTranslationX(currentValue);
                longPressModelLayout.setTranslationX(currentValue);
                // Redraws the marks on the frame that reaches 0; the swipe path relies on this.
                if (0 == currentValue) {
                    updateModelViews();
                }
            }
        });
        valueAnimator.setDuration(50);
        valueAnimator.start();
        MLog.info("SwitchCaptureBtn", "moveRight ");
        if (choiceListener != null) {
            choiceListener.choiceCallBack(clickModel);
        }
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            MLog.info("SwitchCaptureBtn", "down " + downX);
        } else if (MotionEvent.ACTION_UP == action) {
            upX = event.getX();
            MLog.info("SwitchCaptureBtn", "up " + upX);
            // A leftward move beyond touchSlop in click mode picks long press, and a rightward one
            // in long-press mode picks click. With touchSlop 16, down 300 and up 250 gives 50 >
            // 16, so the mode switches to long press.
            if (downX - upX > touchSlop && clickModel == ClickModel.CLICK) {
                clickModel = ClickModel.LONGPRESS;
                moveToRight();
            } else if ((downX - upX < 0) && Math.abs(downX - upX) > touchSlop && clickModel == ClickModel.LONGPRESS) {
                clickModel = ClickModel.CLICK;
                moveToLeft();
            }
        }
        // Always consumes, so this layout keeps getting the gesture through ACTION_UP.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) clickModelLayout.getLayoutParams();
        // Measured width replaces the dp estimate once the option has been laid out.
        moveDistance = clickModelLayout.getWidth() + layoutParams.leftMargin;
    }
}
