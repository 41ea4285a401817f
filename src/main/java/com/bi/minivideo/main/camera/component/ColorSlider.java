/*
 * A hue slider with a toggle icon. Tapping the icon flips checked, informs the config callback,
 * and shows or hides the slider and its background. Every progress change, whether from the user
 * or from setValue, goes through dispatchSlide. That method sends a JSON slide event with
 * progress/100 and passes hueToColor of the same fraction to onColor. setValue maps a value in the
 * first min-max range onto progress 0 to 100, and setDirection can mirror the layout.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

public class ColorSlider extends DynamicBaseComponent {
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

    /**
     * Assigned in init, which the base constructor calls; the field has no initializer, so the
     * value survives construction.
     */
    private SeekBar slider;
    private View sliderBackground;

    public ColorSlider(Context context) {
        super(context);
    }

    /**
     * Only direction 1 changes anything; any other value leaves the default layout.
     */
    public void setDirection(int direction) {
        if (direction == 1) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slider.getLayoutParams();
            // 翻转后左右也要交换
            int rightMagin = (int)ResolutionUtils.convertDpToPixel(25, getContext());
            params.rightMargin = rightMagin;
            params.leftMargin = 0;
            // The 180 degree rotation makes the bar run right to left, and the icon and title move
            // to the right edge to match.
            slider.setRotation(180);

            FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            iconParams.gravity = Gravity.RIGHT;
            iconView.requestLayout();

            FrameLayout.LayoutParams labelParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            labelParams.gravity = Gravity.RIGHT;
            titleView.requestLayout();
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);

        inflate(context, R.layout.lua_slider_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        slider = findViewById(R.id.normal_seekbar);
        // The color picker drawable replaces the layout's progress track, and the thumb is
        // replaced as well.
        slider.setProgressDrawable(getResources().getDrawable(com.bi.baseui.R.drawable.edit_color_picker));
        slider.setThumb(getResources().getDrawable(com.bi.baseui.R.drawable.color_seekbar_thumb));
        sliderBackground = findViewById(R.id.slider_bg_view);

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configCallback != null) {
                    checked = !checked;
                    boolean newChecked = checked;
                    configCallback.onSelected(checked, true, ColorSlider.this, true);
                    // keep the toggled state even if the callback changed it
                    checked = newChecked;
                } else {
                    checked = !checked;
                }
                // Unchecked hides the slider with GONE but the background with INVISIBLE, so the
                // background keeps its space in the layout.
                if (!checked) {
                    slider.setVisibility(GONE);
                    sliderBackground.setVisibility(INVISIBLE);
                } else {
                    slider.setVisibility(VISIBLE);
                    sliderBackground.setVisibility(VISIBLE);
                }

            }
        });

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // fromUser is ignored, so progress set by code is dispatched the same way as a drag.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //progress is from 0 to 100
                dispatchSlide(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void dispatchSlide(int progress) {
        if (eventCallback != null) {
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = type;
            componentEvent.event = "onSlide";
            // Progress 50 becomes 0.5 in the event.
            componentEvent.value = (float)progress / 100;

            SliderEvent sliderEvent = new SliderEvent();

            sliderEvent.event = 2999;
            sliderEvent.component = componentEvent;

            String jsonEvent = GsonUtil.toJson(sliderEvent);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("ColorSlider", "jsonEvent ：" + jsonEvent);
        }

        // The color is sent whenever a config callback is set and effectKeys is non-null; the key
        // values themselves are not checked.
        if (configCallback != null && effectKeys != null) {
            configCallback.onColor(hueToColor((float) progress / 100));
        }
    }

    /**
     * Hides the slider without notifying either callback.
     */
    public void hideSlider() {
        slider.setVisibility(GONE);
        checked = false;
        sliderBackground.setVisibility(INVISIBLE);
    }

    /**
     * @param value is from minvalue to maxvalue,
     *              need to transfer [minvalue,maxvalue] to [0,100] in this method
     */
    public void setValue(String value) {
        // Only the first min and max entries define the range. For example, min 0, max 2 and value
        // 1 give range 2, percent 0.5 and progress 50. The int cast truncates, so 0.333 becomes
        // 33.
        float range = StringUtils.safeParseFloat(maxValues.get(0)) - StringUtils.safeParseFloat(minValues.get(0));
        float percent = (StringUtils.safeParseFloat(value) - StringUtils.safeParseFloat(minValues.get(0))) / range;

        // SeekBar range is from 0 to 100
        int oldProgress = slider.getProgress();
        slider.setProgress((int)(percent * 100));
        // The listener fires only on a change; otherwise dispatch the stored progress here.
        if (slider.getProgress() == oldProgress) {
            dispatchSlide(oldProgress);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        hideSlider();
    }

    /**
     * Maps a fraction from 0 to 1 onto six equal segments at full alpha: red to yellow, yellow to
     * green, green to cyan, cyan to blue, blue to magenta, and magenta to red. For example, 0.1
     * falls in the first segment, where green = 0.1/0.1666 ≈ 0.6, giving 0xFFFF9900.
     */
    public int hueToColor(float hue) {
        // Zero returns 16777215, which is 0x00FFFFFF: every color channel full with a zero alpha
        // byte, unlike the opaque colors of the segments.
        if (hue == 0.0F) {
            return 16777215;
        }

        int color = 0;
        if (hue < 0.3333F) {
            if (hue <= 0.1666F) {
                color = this.argbToColor(1.0F, 1.0F, hue / 0.1666F, 0.0F);
            } else {
                color = this.argbToColor(1.0F, (0.1666F - Math.abs(hue - 0.1666F)) / 0.1666F, 1.0F, 0.0F);
            }
        } else if (hue >= 0.3333F && hue <= 0.6666F) {
            hue -= 0.3333F;
            if (hue <= 0.1666F) {
                color = this.argbToColor(1.0F, 0.0F, 1.0F, hue / 0.1666F);
            } else {
                color = this.argbToColor(1.0F, 0.0F, (0.1666F - Math.abs(hue - 0.1666F)) / 0.1666F, 1.0F);
            }
        } else if (hue > 0.6666F && hue <= 1.0F) {
            hue -= 0.6666F;
            if (hue <= 0.1666F) {
                color = this.argbToColor(1.0F, hue / 0.1666F, 0.0F, 1.0F);
            } else {
                color = this.argbToColor(1.0F, 1.0F, 0.0F, (0.1666F - Math.abs(hue - 0.1666F)) / 0.1666F);
            }
        }

        return color;
    }

    /**
     * Each channel is scaled to 0-255, rounded by adding 0.5 before truncation, and packed from
     * the high byte down as alpha, red, green, blue; for example, 0.6 green becomes 153.
     */
    public int argbToColor(float a, float r, float g, float b) {
        return (int)(a * 255.0F + 0.5F) << 24 | (int)(r * 255.0F + 0.5F) << 16 | (int)(g * 255.0F + 0.5F) << 8 | (int)(b * 255.0F + 0.5F);
    }
}
