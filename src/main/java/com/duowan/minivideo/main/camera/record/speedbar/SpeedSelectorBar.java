/*
 * A bar of five speed options, each tied to a fixed set of values: mode 0 to 4, speedLock, speed
 * and progress -2 to 2, where speedLock is roughly 1/speed. The values go to a
 * SpeedChangeListener. A user tap passes needCloseFilter true plus a label and reports a
 * statistic. setSpeedMode applies the same values in code with needCloseFilter false and a null
 * label. updateDisabledSpeeds and resetSpeedStates dim single options by their progress value.
 * disable and enable lock or unlock the whole bar, and disable first forces standard speed.
 */
package com.duowan.minivideo.main.camera.record.speedbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.statistic.CameraStatistic;

import java.util.ArrayList;

public class SpeedSelectorBar extends FrameLayout {
    private TextView moreSlowView;
    private TextView slowView;
    private TextView standardView;
    private TextView fastView;
    private TextView moreFastView;
    private SpeedChangeListener speedChangeListener;
    private Context mContext;

    public interface SpeedChangeListener {
        void onSpeedChange(int mode, boolean needCloseFilter, String desc, float speedLock, float speed, int progress);
    }

    public SpeedSelectorBar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SpeedSelectorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void setOnSpeedChange(SpeedChangeListener listener) {
        this.speedChangeListener = listener;
    }

    /**
     * Values outside 0 to 4 are ignored. Example: setSpeedMode(3) selects fastView with speedLock
     * 0.5, speed 2.0 and progress 1.
     */
    public void setSpeedMode(int speed) {
        if (speed == 0) {
            selectSpeed(moreSlowView, 0, false, null, 4, 0.25f, -2);
        } else if (speed == 1) {
            selectSpeed(slowView, 1, false, null, 2, 0.5f, -1);
        } else if (speed == 2) {
            selectSpeed(standardView, 2, false, null, 1, 1.0f, 0);
        } else if (speed == 3) {
            selectSpeed(fastView, 3, false, null, 0.5f, 2.0f, 1);
        } else if (speed == 4) {
            selectSpeed(moreFastView, 4, false, null, 0.33f, 3.0f, 2);
        }
    }

    /**
     * The entries are progress values (-2 to 2), not modes. Null or empty returns early and
     * changes nothing, so earlier dimming stays until resetSpeedStates runs. Any option not listed
     * is made clickable at full alpha again. Example: [-2, 2] dims 0.25x and 3x to 0.4 and enables
     * the other three. Unknown values are skipped, and duplicates are harmless because remove
     * simply finds nothing.
     */
    public void updateDisabledSpeeds(ArrayList<Integer> disableSpeedList) {
        if (disableSpeedList == null || disableSpeedList.isEmpty()) return;
        ArrayList<View> enableSpeedList = new ArrayList<View>();
        enableSpeedList.add(moreSlowView);
        enableSpeedList.add(slowView);
        enableSpeedList.add(standardView);
        enableSpeedList.add(fastView);
        enableSpeedList.add(moreFastView);
        for (Integer item : disableSpeedList) {
            if (item == -2) {
                moreSlowView.setClickable(false);
                moreSlowView.setAlpha(0.4f);
                enableSpeedList.remove(moreSlowView);
            } else if (item == -1) {
                slowView.setClickable(false);
                slowView.setAlpha(0.4f);
                enableSpeedList.remove(slowView);
            } else if (item == 0) {
                standardView.setClickable(false);
                standardView.setAlpha(0.4f);
                enableSpeedList.remove(standardView);
            } else if (item == 1) {
                fastView.setClickable(false);
                fastView.setAlpha(0.4f);
                enableSpeedList.remove(fastView);
            } else if (item == 2) {
                moreFastView.setClickable(false);
                moreFastView.setAlpha(0.4f);
                enableSpeedList.remove(moreFastView);
            }
        }
        if (!enableSpeedList.isEmpty()) {
            for (View enableItem : enableSpeedList) {
                enableItem.setClickable(true);
                enableItem.setAlpha(1f);
            }
        }
    }

    public void resetSpeedStates() {
        moreSlowView.setClickable(true);
        moreSlowView.setAlpha(1f);
        slowView.setClickable(true);
        slowView.setAlpha(1f);
        standardView.setClickable(true);
        standardView.setAlpha(1f);
        fastView.setClickable(true);
        fastView.setAlpha(1f);
        moreFastView.setClickable(true);
        moreFastView.setAlpha(1f);
    }

    private void initView() {
        // The layout is inflated into this FrameLayout, so the option views are found with this
        // view's findViewById.
        LayoutInflater.from(mContext).inflate(R.layout.speed_selector_bar, this);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "DinPro-Condensed.otf");
        moreSlowView = (TextView) findViewById(R.id.video_more_slow);
        moreSlowView.setTypeface(typeface);
        moreSlowView.setOnClickListener(v -> onMoreSlowClick(v));
        slowView = (TextView) findViewById(R.id.video_slow);
        slowView.setTypeface(typeface);
        slowView.setOnClickListener(v -> onSlowClick(v));
        standardView = (TextView) findViewById(R.id.video_standard);
        standardView.setTypeface(typeface);
        standardView.setOnClickListener(v -> onStandardClick(v));
        fastView = (TextView) findViewById(R.id.video_fast);
        fastView.setTypeface(typeface);
        fastView.setOnClickListener(v -> onFastClick(v));
        moreFastView = (TextView) findViewById(R.id.video_more_fast);
        moreFastView.setTypeface(typeface);
        moreFastView.setOnClickListener(v -> onMoreFastClick(v));
    }

    // 0.25  -2
    private void onMoreSlowClick(View v) {
        // Labels end with a space; standard speed passes an empty label, while setSpeedMode passes
        // null.
        selectSpeed(moreSlowView, 0, true, "0.25x ", 4, 0.25f, -2);
        CameraStatistic.reportSpeedClick("1");
    }

    // 0.5  -1
    private void onSlowClick(View v) {
        selectSpeed(slowView, 1, true, "0.5x ", 2, 0.5f, -1);
        CameraStatistic.reportSpeedClick("2");
    }

    // 1X  0
    private void onStandardClick(View v) {
        selectSpeed(standardView, 2, true, "", 1, 1.0f, 0);
        CameraStatistic.reportSpeedClick("3");
    }

    // 2X  1
    private void onFastClick(View v) {
        selectSpeed(fastView, 3, true, "2x ", 0.5f, 2.0f, 1);
        CameraStatistic.reportSpeedClick("4");
    }

    // 3X  2
    private void onMoreFastClick(View v) {
        selectSpeed(moreFastView, 4, true, "3x ", 0.33f, 3.0f, 2);
        CameraStatistic.reportSpeedClick("5");
    }

    /**
     * Without a listener, nothing happens, not even the highlight. So setSpeedMode called before
     * setOnSpeedChange has no visible effect.
     */
    private void selectSpeed(TextView v, int mode, boolean needCloseFilter, String desc, float speedLock, float speed, int progress) {
        if (speedChangeListener != null) {
            // All five options are reset before the chosen one is styled, so exactly one option
            // shows as selected.
            clearSpeedSelection();
            styleSpeedView(v, true);
            speedChangeListener.onSpeedChange(mode, needCloseFilter, desc, speedLock, speed, progress);
        }
    }

    private void clearSpeedSelection() {
        styleSpeedView(moreSlowView, false);
        styleSpeedView(slowView, false);
        styleSpeedView(standardView, false);
        styleSpeedView(fastView, false);
        styleSpeedView(moreFastView, false);
    }

    private void styleSpeedView(TextView v, boolean isSelected) {
        // The selected option is yellow, bold and 18 sp; the others are white, normal and 15 sp.
        v.setTextColor(Color.parseColor(isSelected ? "#fff222" : "#ffffff"));
        v.getPaint().setFakeBoldText(isSelected);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? 18 : 15);
    }

    public void disable() {
        // callOnClick runs onStandardClick while the option is still clickable. The listener
        // therefore gets 1x with needCloseFilter true, and statistic "3" is reported before the
        // bar locks.
        standardView.callOnClick();
        setAlpha(0.4f);
        setClickable(false);
        moreSlowView.setClickable(false);
        slowView.setClickable(false);
        standardView.setClickable(false);
        fastView.setClickable(false);
        moreFastView.setClickable(false);
    }

    /**
     * Makes the bar and all five options clickable again. The 0.4 alpha that updateDisabledSpeeds
     * set on single options is left unchanged.
     */
    public void enable() {
        setAlpha(1f);
        setClickable(true);
        moreSlowView.setClickable(true);
        slowView.setClickable(true);
        standardView.setClickable(true);
        fastView.setClickable(true);
        moreFastView.setClickable(true);
    }

}
