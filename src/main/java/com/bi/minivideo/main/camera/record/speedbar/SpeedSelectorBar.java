/*
 * A horizontal bar of five speed buttons, ordered from slowest to fastest, inflated from a layout
 * into this FrameLayout. A tap and setSpeedMode both end in selectSpeed. selectSpeed highlights
 * the chosen button and passes its index 0..4, speed multiplier, pts divisor and type -2..2 to the
 * OnSpeedChange listener. Across the five buttons speed runs 4, 2, 1, 0.5, 0.25, and ptsDiv is its
 * reciprocal, so speed*ptsDiv is always 1. Taps also report a code "1".."5" to
 * RecordStatisticReporter. The remaining public methods only change which buttons are clickable
 * and how dimmed they are. Call setOnSpeedChange before any selection, because selectSpeed does
 * nothing without a listener.
 */
package com.bi.minivideo.main.camera.record.speedbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;

import java.util.ArrayList;

public class SpeedSelectorBar extends FrameLayout {
    private Context context;
    private TextView moreSlowButton;
    private TextView slowButton;
    private TextView standardButton;
    private TextView fastButton;
    private TextView moreFastButton;
    private OnSpeedChange speedChangeListener;

    public interface OnSpeedChange {
        void onSpeedChange(int speedIndex, boolean isEdit, String speedStr, float speed, float ptsDiv, int type);
    }

    public SpeedSelectorBar(Context context) {
        super(context);
        this.context = context;
        // initViews reads the context field, so the field must be set first.
        initViews();
    }

    public SpeedSelectorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setOnSpeedChange(OnSpeedChange speedChange) {
        speedChangeListener = speedChange;
    }

    /**
     * Applies a mode without a tap: isEdit is false, speedStr is null, and no statistic is
     * reported. Values outside 0..4 do nothing. For example, mode 3 selects the fast button with
     * speed 0.5, ptsDiv 2 and type 1.
     */
    public void setSpeedMode(int speedMode) {
        if (speedMode == 0) {
            selectSpeed(moreSlowButton, 0, false, null, 4.0F, 0.25F, -2);
        } else if (speedMode == 1) {
            selectSpeed(slowButton, 1, false, null, 2.0F, 0.5F, -1);
        } else if (speedMode == 2) {
            selectSpeed(standardButton, 2, false, null, 1.0F, 1.0F, 0);
        } else if (speedMode == 3) {
            selectSpeed(fastButton, 3, false, null, 0.5F, 2.0F, 1);
        } else if (speedMode == 4) {
            selectSpeed(moreFastButton, 4, false, null, 0.25F, 4.0F, 2);
        }
    }

    /**
     * The list holds type values -2..2, not button indexes. Listed buttons are dimmed to 0.4 and
     * made unclickable, and every unlisted button is re-enabled at full alpha. For example, [-2,
     * 2] disables both extremes and enables slow, standard and fast. A null or empty list returns
     * early and leaves the current states as they are. Unknown values are ignored.
     */
    public void setUnavailableSpeeds(ArrayList<Integer> notShowSpeedList) {
        if (notShowSpeedList == null || notShowSpeedList.isEmpty()) {
            return;
        }

        ArrayList<View> remainderClick = new ArrayList<>();
        remainderClick.add(moreSlowButton);
        remainderClick.add(slowButton);
        remainderClick.add(standardButton);
        remainderClick.add(fastButton);
        remainderClick.add(moreFastButton);

        for (Integer unSpeed : notShowSpeedList) {
            if (unSpeed == -2) {
                moreSlowButton.setClickable(false);
                moreSlowButton.setAlpha(0.4F);
                remainderClick.remove(moreSlowButton);
            } else if (unSpeed == -1) {
                slowButton.setClickable(false);
                slowButton.setAlpha(0.4F);
                remainderClick.remove(slowButton);
            } else if (unSpeed == 0) {
                standardButton.setClickable(false);
                standardButton.setAlpha(0.4F);
                remainderClick.remove(standardButton);
            } else if (unSpeed == 1) {
                fastButton.setClickable(false);
                fastButton.setAlpha(0.4F);
                remainderClick.remove(fastButton);
            } else if (unSpeed == 2) {
                moreFastButton.setClickable(false);
                moreFastButton.setAlpha(0.4F);
                remainderClick.remove(moreFastButton);
            }
        }

        if (!remainderClick.isEmpty()) {
            for (View view : remainderClick) {
                view.setClickable(true);
                view.setAlpha(1.0F);
            }
        }
    }

    public void enableAllSpeeds() {
        moreSlowButton.setClickable(true);
        moreSlowButton.setAlpha(1.0F);
        slowButton.setClickable(true);
        slowButton.setAlpha(1.0F);
        standardButton.setClickable(true);
        standardButton.setAlpha(1.0F);
        fastButton.setClickable(true);
        fastButton.setAlpha(1.0F);
        moreFastButton.setClickable(true);
        moreFastButton.setAlpha(1.0F);
    }

    private void initViews() {
        // Passing this as the root attaches the layout's children here, which lets the
        // findViewById calls below find the five ids.
        LayoutInflater.from(context).inflate(R.layout.speed_selector_bar, this);

        // One typeface is loaded from assets and shared by all five buttons.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "DinPro-Condensed.otf");

        moreSlowButton = (TextView) findViewById(R.id.video_more_slow);
        moreSlowButton.setTypeface(typeface);
        moreSlowButton.setOnClickListener(this::onMoreSlowClick);

        slowButton = (TextView) findViewById(R.id.video_slow);
        slowButton.setTypeface(typeface);
        slowButton.setOnClickListener(this::onSlowClick);

        standardButton = (TextView) findViewById(R.id.video_standard);
        standardButton.setTypeface(typeface);
        standardButton.setOnClickListener(this::onStandardClick);

        fastButton = (TextView) findViewById(R.id.video_fast);
        fastButton.setTypeface(typeface);
        fastButton.setOnClickListener(this::onFastClick);

        moreFastButton = (TextView) findViewById(R.id.video_more_fast);
        moreFastButton.setTypeface(typeface);
        moreFastButton.setOnClickListener(this::onMoreFastClick);
    }

    /**
     * Each tap handler passes isEdit true and a display label (the standard button passes ""). It
     * then reports its code even when no listener is set and selectSpeed returned early.
     */
    private void onMoreSlowClick(View view) {
        selectSpeed(moreSlowButton, 0, true, "0.25x ", 4.0F, 0.25F, -2);

        RecordStatisticReporter.reportSpeedChange("1");
    }

    private void onSlowClick(View view) {
        selectSpeed(slowButton, 1, true, "0.5x ", 2.0F, 0.5F, -1);

        RecordStatisticReporter.reportSpeedChange("2");
    }

    private void onStandardClick(View view) {
        selectSpeed(standardButton, 2, true, "", 1.0F, 1.0F, 0);

        RecordStatisticReporter.reportSpeedChange("3");
    }

    private void onFastClick(View view) {
        selectSpeed(fastButton, 3, true, "2x ", 0.5F, 2.0F, 1);

        RecordStatisticReporter.reportSpeedChange("4");
    }

    private void onMoreFastClick(View view) {
        selectSpeed(moreFastButton, 4, true, "4x ", 0.25F, 4.0F, 2);

        RecordStatisticReporter.reportSpeedChange("5");
    }

    /**
     * With no listener, the styles stay as they were, so no highlight appears. Otherwise every
     * button is reset first and then the chosen one is styled as selected, which leaves exactly
     * one highlighted button.
     */
    private void selectSpeed(TextView button, int speedIndex, boolean isEdit, String speedStr, float speed, float ptsDiv, int type) {
        if (speedChangeListener == null) {
            return;
        }

        resetSpeedStyles();
        applySpeedStyle(button, true);
        speedChangeListener.onSpeedChange(speedIndex, isEdit, speedStr, speed, ptsDiv, type);
    }

    private void resetSpeedStyles() {
        applySpeedStyle(moreSlowButton, false);
        applySpeedStyle(slowButton, false);
        applySpeedStyle(standardButton, false);
        applySpeedStyle(fastButton, false);
        applySpeedStyle(moreFastButton, false);
    }

    private void applySpeedStyle(TextView button, boolean isSelected) {
        // Selected text uses the theme orange color; unselected text uses a translucent white.
        button.setTextColor(isSelected ? getResources().getColor(R.color.common_orange_theme_color) : Color.parseColor("#ccffffff"));
        button.setTextSize(isSelected ? 17.0F : 15.0F);
        button.getPaint().setFakeBoldText(isSelected);
        // This last call sets the size that stays on screen: 18sp when selected, 15sp otherwise.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? 18.0F : 15.0F);
    }

    public void disableSpeedBar() {
        //选中标准速率
        standardButton.callOnClick();
        setAlpha(0.4F);
        setClickable(false);
        moreSlowButton.setClickable(false);
        slowButton.setClickable(false);
        standardButton.setClickable(false);
        fastButton.setClickable(false);
        moreFastButton.setClickable(false);
    }

    /**
     * Every button becomes clickable again, including those dimmed by setUnavailableSpeeds. Their
     * own per-button alpha is left unchanged.
     */
    public void enableSpeedBar() {
        setAlpha(1.0F);
        setClickable(true);
        moreSlowButton.setClickable(true);
        slowButton.setClickable(true);
        standardButton.setClickable(true);
        fastButton.setClickable(true);
        moreFastButton.setClickable(true);
    }
}
