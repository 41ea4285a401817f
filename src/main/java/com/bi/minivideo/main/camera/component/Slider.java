/*
 * Implements a toggleable slider whose 0..100 SeekBar progress is turned into effect parameters.
 * Tapping the icon flips checked, reports it to configCallback and shows or hides the bar. Every
 * progress change goes through dispatchProgress, which sends a JSON event to eventCallback and
 * maps the progress into each key's min..max range for configCallback. setValue drives the bar
 * from an outside value, and collapse, called by recycle and onReset, returns it to the closed
 * state. init must run before setDirection, setValue or collapse, since they use the views it
 * looks up.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.R;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class Slider extends DynamicBaseComponent {

    private SeekBar seekBar;
    private View sliderBg;

    public Slider(Context context) {
        super(context);
    }


    /**
     * Only direction 1 changes anything. It mirrors the layout: the bar is rotated 180 degrees so
     * progress grows leftward, its 25dp margin moves to the right, and the icon and title are
     * right-aligned.
     */
    public void setDirection(int direction) {
        if (direction == 1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)seekBar.getLayoutParams();
            layoutParams.rightMargin = (int) ResolutionUtils.convertDpToPixel(25, getContext());
            layoutParams.leftMargin = 0;
            seekBar.setRotation(180);

            FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams)iconView.getLayoutParams();
            parentLayoutParams.gravity = Gravity.RIGHT;
            iconView.requestLayout();

            FrameLayout.LayoutParams title = (FrameLayout.LayoutParams)titleView.getLayoutParams();
            title.gravity = Gravity.RIGHT;
            titleView.requestLayout();
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        inflate(context, R.layout.lua_slider_layout, this);
        iconView = (SodaCircleImageView) findViewById(R.id.button_image);
        titleView = (TextView) findViewById(R.id.button_title);
        seekBar = (SeekBar) findViewById(R.id.normal_seekbar);
        sliderBg = findViewById(R.id.slider_bg_view);

        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configCallback != null) {
                    // The flipped state is saved and written back after onSelected, so any change
                    // the callback makes to checked is discarded.
                    checked = !checked;
                    boolean isChecked = checked;
                    configCallback.onSelected(checked, true, Slider.this, true);
                    checked = isChecked;
                } else {
                    checked = !checked;
                }

                if (!checked) {
                    seekBar.setVisibility(GONE);
                    sliderBg.setVisibility(INVISIBLE);
                } else {
                    seekBar.setVisibility(VISIBLE);
                    sliderBg.setVisibility(VISIBLE);
                }

                if (buttonClickListener != null) {
                    buttonClickListener.onClick();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress calls alike, so setValue also reaches
                // dispatchProgress through here.
                dispatchProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void dispatchProgress(int progress) {
        if (eventCallback != null) {
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = type;
            componentEvent.event = "onSlide";
            // The event carries progress as a fraction, so 35 becomes 0.35.
            componentEvent.value = progress / 100.0f;
            SliderEvent sliderEvent = new SliderEvent();
            sliderEvent.event = 2999;
            sliderEvent.component = componentEvent;
            String jsonEvent = GsonUtil.toJson(sliderEvent);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("Slider", "jsonEvent ：" + jsonEvent);
        }

        if (configCallback != null && effectKeys != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // A first key of SODA:Scale or SODA:Radian uses the index-0 range and returns early,
            // so onSendConfig is not called. The radian value is truncated to int.
            if (effectKeys.size() > 0) {
                if (effectKeys.get(0).equals("SODA:Scale")) {
                    float value = interpolate(progress, 0, 100);
                    configCallback.onScale(value);
                    return;
                } else if (effectKeys.get(0).equals("SODA:Radian")) {
                    float value = interpolate(progress, 0, 100);
                    configCallback.onRotate((int)value);
                    return;
                }
            }

            // Each key i uses its own min and max at index i, but the first value type decides int
            // or float for all keys. Any other type leaves the key out, and the map is sent even
            // when empty.
            for (int i = 0; i < effectKeys.size(); i++) {
                if ("float".equals(valueTypes.get(0))) {
                    float value = interpolate(progress, i, 100);
                    params.put(effectKeys.get(i).trim(), value);
                } else if ("int".equals(valueTypes.get(0))) {
                    int value = (int)interpolate(progress, i, 100);
                    params.put(effectKeys.get(i).trim(), value);
                }
            }
            configCallback.onSendConfig(params);
        }
    }

    /**
     * Maps 0..paramConstant linearly into min..max of entry i. With min 0.5, max 2.5 and progress
     * 50, the result is 50*2.0/100+0.5 = 1.5.
     */
    private float interpolate(int progress, int i, int paramConstant) {
        return progress * (StringUtils.safeParseFloat(maxValues.get(i)) - StringUtils.safeParseFloat(minValues.get(i))) / paramConstant + StringUtils.safeParseFloat(minValues.get(i));
    }

    public void collapse() {
        checked = false;
        seekBar.setVisibility(View.GONE);
        sliderBg.setVisibility(INVISIBLE);
    }

    public void setValue(String value) {
        // Inverts interpolate over the index-0 range. Value 1.5 with min 0.5 and max 2.5 gives
        // (1.5-0.5)/2.0 = 0.5, which is progress 50. The fraction is truncated when cast.
        float range = StringUtils.safeParseFloat(maxValues.get(0)) - StringUtils.safeParseFloat(minValues.get(0));
        float interp = (StringUtils.safeParseFloat(value) - StringUtils.safeParseFloat(minValues.get(0))) / range;
        int oldProgress = seekBar.getProgress();
        seekBar.setProgress((int)(interp * 100));
        // The explicit dispatch covers an unchanged progress, where the listener does not fire.
        if (seekBar.getProgress() == oldProgress) {
            dispatchProgress(oldProgress);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Collapsing here makes a reused slider start closed.
        collapse();
    }

    @Override
    public void onReset() {
        super.onReset();
        collapse();
    }


    /**
     * Gson writes these fields under their own names, so renaming a field changes the JSON keys
     * sent to eventCallback.
     */
    @DontProguardClass
    public static class SliderEvent {
        int event;
        ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        float value;
    }
}
