/*
 * Icon-toggled seek bar that turns progress 0..100 into effect values. Each progress change goes
 * to the event callback as a JSON "onSlide" event with progress divided by 100. It also goes to
 * the config callback, either as a single value or index for two special keys, or as a map of
 * per-key scaled values. setValue moves the bar to match an effect value and makes sure a dispatch
 * happens even when progress does not change. hideSlider, recycle and reset all clear the
 * highlighted state and hide the bar.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.duowan.minivideo.main.R;
import com.duowan.utils.JsonUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class Slider extends DynamicBaseComponent {

    private SeekBar seekBar;

    private View sliderBackground;

    public Slider(Context context) {
        super(context);
    }

    /**
     * Only direction 1 changes anything: the layout is mirrored with a 25 dp right margin and the
     * icon and title moved to the right. Other values leave the inflated layout as it is.
     */
    public void setDirection(int direction) {
        if (direction == 1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
            layoutParams.rightMargin = (int) ResolutionUtils.convertDpToPixel(25, getContext());
            layoutParams.leftMargin = 0;
            // The 180 degree rotation reverses the bar visually, so progress grows toward the
            // left.
            seekBar.setRotation(180);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            lp.gravity = Gravity.RIGHT;
            iconView.requestLayout();
            lp = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            lp.gravity = Gravity.RIGHT;
            titleView.requestLayout();
        }
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_slider_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        seekBar = findViewById(R.id.normal_seekbar);
        sliderBackground = findViewById(R.id.slider_bg_view);

        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configCallback != null) {
                    // Same flip-then-restore as the other toggle components: the callback sees the
                    // new state, and any change it makes to highlighted is discarded.
                    highlighted = !highlighted;
                    boolean temp = highlighted;
                    configCallback.onCheckChanged(highlighted, true, Slider.this, true);
                    highlighted = temp;
                } else {
                    highlighted = !highlighted;
                }

                if (!highlighted) {
                    // The bar becomes GONE but the background only INVISIBLE, so the background
                    // keeps its space in the layout.
                    seekBar.setVisibility(GONE);
                    sliderBackground.setVisibility(INVISIBLE);
                } else {
                    seekBar.setVisibility(VISIBLE);
                    sliderBackground.setVisibility(VISIBLE);
                }

                if(buttonClickListener!=null){
                    buttonClickListener.onClick();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress calls alike, because fromUser is not
                // checked.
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
            ComponentEvent c = new ComponentEvent();
            c.id = componentId;
            c.event = "onSlide";
            // Example: progress 37 is sent as 0.37.
            c.value = progress / 100.0f;

            SliderEvent e = new SliderEvent();
            e.component = c;
            String jsonEvent = JsonUtils.toJson(e);
            eventCallback.onEventJson(jsonEvent);

            MLog.info("Slider", "jsonEvent ："+ jsonEvent);
        }


        if (configCallback != null && effectKeys != null) {
            HashMap<String, Object> configMap = new HashMap<>();
            if (effectKeys.size() > 0) {
                // These two keys bypass the map. Scale sends a float and Radian an int, both
                // scaled with index 0, and the method returns without calling onParamsChanged.
                if (effectKeys.get(0).equals("SODA:Scale")) {
                    float value = scaleValue(progress,0,100);
                    configCallback.onValueChanged(value);
                    return;
                } else if (effectKeys.get(0).equals("SODA:Radian")) {
                    float value = scaleValue(progress,0,100);
                    // The cast truncates toward zero, so 4.9 becomes index 4.
                    configCallback.onIndexSelected((int) value);
                    return;
                }
            }

            // Each key i is scaled with its own min and max at index i, so those lists need at
            // least as many entries as effectKeys. Only the first value type is read, so all keys
            // share one type. With any type other than float or int, no entry is added and an
            // empty map is sent.
            for (int i = 0; i < effectKeys.size(); ++i) {
                if ("float".equals(valueTypes.get(0))) {
                    float value = scaleValue(progress,i,100);
                    configMap.put(effectKeys.get(i).trim(), value);
                } else if ("int".equals(valueTypes.get(0))) {
                    int value = (int) scaleValue(progress,i,100);
                    configMap.put(effectKeys.get(i).trim(), value);
                }
            }
            configCallback.onParamsChanged(configMap);
        }
    }

    // Maps progress in [0, max] onto [min, max] of the given index
    private float scaleValue(int progress,int index,int max){
        // Linear map of progress / max onto [min, max]. Example: min 0, max 2 and progress 50 give
        // 50 * 2 / 100 + 0 = 1.0.
        float value = (progress * (StringUtils.safeParseFloat(maxValues.get(index)) - StringUtils.safeParseFloat(minValues.get(index))) / max) +
                StringUtils.safeParseFloat(minValues.get(index));
        return value;
    }

    public void hideSlider() {
        highlighted = false;
        seekBar.setVisibility(GONE);
        sliderBackground.setVisibility(INVISIBLE);
    }

    public void setValue(String value) {
        // Inverse of scaleValue for index 0. Example: min 0, max 2 and value 1.5 give w = 0.75 and
        // progress 75.
        float distance = StringUtils.safeParseFloat(maxValues.get(0)) - StringUtils.safeParseFloat(minValues.get(0));
        float w = (StringUtils.safeParseFloat(value) - StringUtils.safeParseFloat(minValues.get(0))) / distance;
        int oldProgress = seekBar.getProgress();
        // The cast truncates, so w = 0.755 becomes progress 75.
        seekBar.setProgress((int) (w * 100));

        // The listener fires only when progress changes, so this explicit call dispatches a
        // progress that stayed the same.
        if (seekBar.getProgress() == oldProgress) {
            dispatchProgress(oldProgress);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        hideSlider();
    }

    @Override
    public void reset() {
        super.reset();
        // Leaves the bar hidden and unhighlighted after the base reset.
        hideSlider();
    }

    @DontProguardClass
    public static class ComponentEvent {
        /**
         * Serialized as the "component" object. Here value is a number (progress / 100), unlike
         * the text pair in the touch components.
         */
        int id;
        String event;
        float value;
    }

    @DontProguardClass
    public static class SliderEvent {
        int event = 2999;
        ComponentEvent component;
    }
}
