/*
 * Two-option mode switch between click and long-press capture, shown as two labelled rows that
 * slide sideways together. Touching the inactive row or swiping across the layout changes
 * clickModel, slides the rows over 50 ms and reports the mode to the ChoiceModelListener through
 * moveToLeft or moveToRight. selectModel slides and reports only for click mode. updateModelViews
 * restyles the rows from clickModel and saves the choice in CommonPref, so it has to run after
 * clickModel changes. moveDistance, the slide length, is recomputed on every layout.
 */
package com.duowan.minivideo.main.camera.record.capturebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.pref.CommonPref;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

public class SwitchCaptureLayout extends RelativeLayout {

    private RelativeLayout clickCaptureLayout;
    private RelativeLayout longPressCaptureLayout;
    private ImageView clickCapturePoint;
    private ImageView longPressCapturePoint;
    private TextView clickCaptureText;
    private TextView longPressCaptureText;

    private ChoiceModelListener choiceListener;

    /**
     * While this is null, no touch path switches mode, since each one requires the opposite mode
     * to be active.
     */
    private ClickModel clickModel;

    /**
     * Slide length in px. The first estimate is the click row's left margin plus 55 dp, and
     * onLayout replaces it with the left margin plus the row's actual width.
     */
    private int moveDistance;

    private float downX;

    private float upX;

    /**
     * A swipe counts only when its horizontal travel exceeds this system slop.
     */
    private int mTouchSlop;

    public SwitchCaptureLayout(Context context) {
        this(context, null);
    }

    public SwitchCaptureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchCaptureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attach set to true, inflate returns this layout itself, so initViews searches this
        // layout's own children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.switch_capture_layout, this,
                true);

        initViews(rootView);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public interface ChoiceModelListener {
        public void choiceCallBack(ClickModel model);
    }

    public void setChoiceModelListener(ChoiceModelListener listener) {
        this.choiceListener = listener;
    }

    /**
     * Only stores the mode: it does not restyle, slide, save or notify.
     */
    public void setClickModel(ClickModel clickModel) {
        this.clickModel = clickModel;
    }

    public void selectModel(ClickModel model) {
        if (model == ClickModel.CLICK) {
            clickModel = ClickModel.CLICK;
            // The slide is posted, so it runs after the current main-thread work rather than
            // inside this call, and it also notifies the listener. The long-press branch only
            // restyles, with no slide and no callback.
            this.post(this::moveToLeft);
            updateModelViews();
        } else if (model == ClickModel.LONGPRESS) {
            clickModel = ClickModel.LONGPRESS;
            updateModelViews();
        }
    }

    private void initViews(View rootView) {
        clickCaptureLayout = rootView.findViewById(R.id.click_capture_model);
        longPressCaptureLayout = rootView.findViewById(R.id.long_press_capture_model);
        clickCapturePoint = rootView.findViewById(R.id.click_capture_point);
        longPressCapturePoint = rootView.findViewById(R.id.long_press_capture_point);
        clickCaptureText = clickCaptureLayout.findViewById(R.id.click_capture_tv);
        longPressCaptureText = longPressCaptureLayout.findViewById(R.id.long_press_capture_tv);

        LayoutParams layoutParams = (LayoutParams) clickCaptureLayout.getLayoutParams();
        // For example, a 20 px margin plus 55 dp at density 3 (165 px) gives 185 px.
        moveDistance = (int) (layoutParams.leftMargin + ResolutionUtils.convertDpToPixel(55f, getContext()));

        clickCaptureLayout.setOnTouchListener(this::onModelTouch);
        longPressCaptureLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Switches on DOWN and consumes it. Any other event returns false, so the row's
                // and then this layout's own touch handling still receive it.
                if (event.getAction() == MotionEvent.ACTION_DOWN && clickModel == ClickModel.CLICK) {
                    clickModel = ClickModel.LONGPRESS;
                    moveToRight();
                    updateModelViews();
                    return true;
                }
                return false;
            }
        });
    }

    private boolean onModelTouch(View v, MotionEvent event) {
        // Mirror of the long-press row's listener for the click row.
        if (event.getAction() == MotionEvent.ACTION_DOWN && clickModel == ClickModel.LONGPRESS) {
            clickModel = ClickModel.CLICK;
            moveToLeft();
            updateModelViews();
            MLog.info("SwitchCaptureBtn", "Click");
            return true;
        } else {
            return false;
        }
    }

    public void updateModelViews() {
        if (clickModel == ClickModel.CLICK) {
            clickCapturePoint.setVisibility(VISIBLE);
            // Each call saves "CLICK" or "LONG_PRESS" under "RecordClickModel", even when nothing
            // changed; when the mode is null, nothing is restyled or saved.
            clickCaptureText.setTextColor(0xFFFFFFFF);

            longPressCapturePoint.setVisibility(GONE);
            longPressCaptureText.setTextColor(getResources().getColor(R.color.white_0_7_apha));

            CommonPref.instance().putString("RecordClickModel", "CLICK");
        } else if (clickModel == ClickModel.LONGPRESS) {
            clickCapturePoint.setVisibility(GONE);
            clickCaptureText.setTextColor(getResources().getColor(R.color.white_0_7_apha));

            longPressCapturePoint.setVisibility(VISIBLE);
            longPressCaptureText.setTextColor(0xFFFFFFFF);

            CommonPref.instance().putString("RecordClickModel", "LONG_PRESS");
        }
    }

    public void moveToLeft() {
        MLog.info("SwitchCaptureBtn", "move to left " + clickModel + " moveInstance " + moveDistance);
        // Animates from 0 to −moveDistance. The listener is told the new mode immediately, before
        // the slide ends.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, moveDistance);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                clickCaptureLayout.setTranslationX(-value);
                longPressCaptureLayout.setTranslationX(-value);

                // The last animated value equals moveDistance exactly, so the restyle runs once,
                // on the final frame.
                if (moveDistance == value) {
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
        // Starts from −moveDistance, the offset a completed moveToLeft leaves, and returns both
        // rows to no translation.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(-moveDistance, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                clickCaptureLayout.setTranslationX(value);
                longPressCaptureLayout.setTranslationX(value);

                if (0 == value) {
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
        // Left swipe (downX − upX > slop) switches click to long-press; right swipe beyond the
        // slop switches back. For example, with slop 24, down 300 and up 250, 50 > 24, so click
        // becomes long-press. These swipe paths restyle only through the animation's final frame.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                MLog.info("SwitchCaptureBtn", "down " + downX);
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                MLog.info("SwitchCaptureBtn", "up " + upX);
                if (downX - upX > mTouchSlop && clickModel == ClickModel.CLICK) {
                    clickModel = ClickModel.LONGPRESS;
                    moveToRight();
                } else if (downX - upX < 0 && Math.abs(downX - upX) > mTouchSlop && clickModel == ClickModel.LONGPRESS) {
                    clickModel = ClickModel.CLICK;
                    moveToLeft();
                }
                break;
        }

        // Always returning true keeps MOVE and UP events coming to this layout after it gets the
        // DOWN.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LayoutParams layoutParams = (LayoutParams) clickCaptureLayout.getLayoutParams();
        // For example, a 20 px margin plus a 180 px row gives 200. A translation already applied
        // keeps its old value until the next slide.
        moveDistance = layoutParams.leftMargin + clickCaptureLayout.getWidth();
    }
}
