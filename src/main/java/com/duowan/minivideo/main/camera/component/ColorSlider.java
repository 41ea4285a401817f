/*
 * A color-picker control in the dynamic effect panel, built from an icon, a title and a seek bar
 * running from 0 to 100. Tapping the icon toggles the highlighted state and shows or hides the
 * bar. Every progress change, whether made by the user or by code, is reported as an onSlide JSON
 * event with progress/100. It also passes the matching ARGB color to the config callback. setValue
 * maps a configured value range onto the bar's progress.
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

/**
 * 颜色滑动条事件控制类
 */
public class ColorSlider extends DynamicBaseComponent {

    /**
     * No initializer on purpose, because initView assigns these during the base constructor and an
     * initializer would run afterwards and overwrite them.
     */
    private SeekBar seekBar;
    private View sliderBgView;

    public ColorSlider(Context context) {
        super(context);
    }

    public void setDirection(int direction) {
        // Only direction 1 mirrors the control: a 25dp right margin, the bar rotated 180 degrees,
        // and icon and title set to the right. Any other value leaves the layout unchanged.
        if (direction == 1) {
            FrameLayout.LayoutParams seekBarParams = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
            seekBarParams.rightMargin = (int) ResolutionUtils.convertDpToPixel(25, getContext());//dp
            seekBarParams.leftMargin = 0;

            seekBar.setRotation(180);
            FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            iconLayoutParams.gravity = Gravity.RIGHT;
            iconView.requestLayout();
            FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            titleLayoutParams.gravity = Gravity.RIGHT;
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
        // Replaces the layout's drawables with the color-gradient track and thumb, so the bar's
        // position matches the colors from colorForPosition.
        seekBar.setProgressDrawable(getResources().getDrawable(com.duowan.baseui.R.drawable.edit_color_picker));
        seekBar.setThumb(getResources().getDrawable(com.duowan.baseui.R.drawable.color_seekbar_thumb));

        sliderBgView = findViewById(R.id.slider_bg_view);

        iconView.setOnClickListener(v -> {
            if (configCallback != null) {
                highlighted = !highlighted;
                // 回调可能改动高亮状态，回调后恢复为切换后的值
                boolean checked = highlighted;
                // The isSlider argument is true, so the receiver can tell this slider apart from a
                // CheckBox.
                configCallback.onCheckChanged(highlighted, true, this, true);
                highlighted = checked;
            } else {
                highlighted = !highlighted;
            }
            // An unhighlighted slider hides the bar entirely, while the background only turns
            // invisible and so still takes up its space.
            if (!highlighted) {
                seekBar.setVisibility(View.GONE);
                sliderBgView.setVisibility(View.INVISIBLE);
            } else {
                seekBar.setVisibility(View.VISIBLE);
                sliderBgView.setVisibility(View.VISIBLE);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so progress set from code is also reported.
                onSliderProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void onSliderProgress(int progress) {
        if (eventCallback != null) {
            // 生成 json
            ComponentEvent onSlide = new ComponentEvent();
            onSlide.id = this.componentId;
            onSlide.event = "onSlide";
            // Progress is scaled to 0..1; for example, 50 becomes 0.5.
            onSlide.value = progress / 100f;

            SliderEvent sliderEvent = new SliderEvent();
            sliderEvent.event = 2999;
            sliderEvent.component = onSlide;

            String jsonEvent = JsonUtils.toJson(sliderEvent);
            //上报json事件
            eventCallback.onEventJson(jsonEvent);
            MLog.info("ColorSlider", "jsonEvent ：" + jsonEvent);
        }
        // Only the key list's presence is checked, so an empty key list still receives colors.
        if (configCallback != null && effectKeys != null) {
            configCallback.onColorChanged(colorForPosition(progress / 100f));
        }
    }


    public void hideSlider() {
        seekBar.setVisibility(View.GONE);
        highlighted = false;
        sliderBgView.setVisibility(View.INVISIBLE);
    }

    public void setValue(String value) {
        // Linear map of value from [min, max] to a progress of 0..100, truncated. For example, min
        // 0, max 10 and value 5 give 0.5 and so progress 50. If min and max parse equal, the
        // division yields NaN or infinity, and the int cast turns NaN into 0.
        float valueDurnation = StringUtils.safeParseFloat(maxValues.get(0)) - StringUtils.safeParseFloat(minValues.get(0));
        float progress = (StringUtils.safeParseFloat(value) - StringUtils.safeParseFloat(minValues.get(0))) / valueDurnation;
        int oldProgress = seekBar.getProgress();
        seekBar.setProgress((int) (progress * 100));
        // setProgress already triggers the listener when the progress changes, so this explicit
        // call only reports a progress that stayed the same.
        if (seekBar.getProgress() == oldProgress) {
            onSliderProgress(oldProgress);
        }
    }

    @Override
    public void reset() {
        // The base reset does nothing here; hideSlider then clears highlighted and hides the bar.
        super.reset();
        hideSlider();
    }

    /**
     * 计算颜色
     *
     * @param position 位置0~1
     * @return 颜色值
     */
    public int colorForPosition(float position) {
        int color = 0;
        if (position == 0) {
            // Position 0 returns 0xFFFFFF, which has a zero alpha byte, unlike the 0xFF alpha of
            // every other position up to 1.
            return 0xFFFFFF;
        }
        // Six equal steps of about 0.1666 run red to yellow, green, cyan, blue, magenta and back
        // toward red. For example, 0.25 gives red 0.4994, or 127, with green full, which is
        // 0xFF7FFF00. 0.5 gives 0xFF00FFFF.
        if (position < 0.3333f) {
            if(position <= 0.1666f) {
                color = argb(1, 1, position/0.1666f, 0);
            } else {
                color = argb(1, (0.1666f - Math.abs(position - 0.1666f))/0.1666f, 1, 0);
            }
        } else if (position >= 0.3333f && position <= 0.6666f) {
            if (position - 0.3333f <= 0.1666f) {
                color = argb(1, 0, 1, (position - 0.3333f)/0.1666f);
            } else {
                color = argb(1, 0, (0.1666f - Math.abs(position - 0.3333f - 0.1666f))/0.1666f, 1);
            }
        } else if (position > 0.6666f && position <= 1) {
            if(position - 0.6666f <= 0.1666f) {
                color = argb(1, (position - 0.6666f)/0.1666f, 0, 1);
            } else {
                color = argb(1, 1, 0, (0.1666f - Math.abs(position - 0.6666f - 0.1666f))/0.1666f);
            }
        }

        return color;
    }

    public int argb(float a, float r, float g, float b){
        // Each channel from 0..1 is rounded to 0..255 and packed as AARRGGBB. For example,
        // argb(1,1,0,0) is 0xFFFF0000, which is negative as an int because the alpha sets the sign
        // bit.
        return ((int)(a*255.0f+0.5f) << 24) | ((int)(r*255.0f+0.5f) << 16) | ((int)(g*255.0f+0.5f) << 8)
            | (int)(b*255.0f+0.5f);
    }

    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        float value;
    }

    @DontProguardClass
    public static class SliderEvent {
        int event;
        ComponentEvent component;
    }
}
