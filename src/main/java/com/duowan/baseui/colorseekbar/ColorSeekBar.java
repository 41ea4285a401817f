/*
 * Reports each progress change as both the raw progress and a color for progress divided by the
 * maximum, over a color-gradient track. The bar registers itself as its own change listener and
 * forwards to one OnColorProgressChangedListener when set. colorAt splits the range into six equal
 * pieces fading red, yellow, green, cyan, blue, magenta and back to red, and argb packs the
 * channel fractions into an int.
 */
package com.duowan.baseui.colorseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.R;

public class ColorSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private OnColorProgressChangedListener colorProgressListener;

    public ColorSeekBar(Context context) {
        super(context);
        init();
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 设置间隔
        setPadding(dipToPx(4), getPaddingTop(), dipToPx(4), getPaddingBottom());
        // 设置颜色获取组件
        setProgressDrawable(getResources().getDrawable(R.drawable.edit_color_picker));
        // 设置滑块
        setThumb(getResources().getDrawable(R.drawable.color_seekbar_thumb));
        // Another setOnSeekBarChangeListener call replaces this, and onColorChanged then stops
        // firing.
        setOnSeekBarChangeListener(this);
    }

    /**
     * 设置颜色事件监听
     *
     * @param listener OnColorProgressChangedListener
     */
    public void setOnColorProgressChangedListener(
            OnColorProgressChangedListener listener) {
        this.colorProgressListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (colorProgressListener != null) {
            int limit = getMax();
            float per = (float) progress / limit;
            colorProgressListener.onColorChanged(progress, colorAt(per),
                    fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 根据进度条当前的百分比，返回一个颜色参数
     * @param percent  进度条当前的百分比
     * @return  返回一个颜色参数
     */
    public int colorAt(float percent) {
        // A percent above 1, or NaN from a zero maximum, matches no branch and returns 0.
        int color = 0;
        // 一共6段，先将总进度条三等分，每段再分成两段
        if (percent == 0) {
            // 百分比进度等于0时，表示颜色为白色
            return 0x00ffffff;
        } else if (percent < 0.3333f) {// 首段颜色使用红到绿进度变化
            // Within each third, the first half raises one channel from 0 to 1 and the second half
            // lowers another: at 0.25, red is (0.1666 - 0.0834) / 0.1666 ≈ 0.5 while green stays
            // 1.
            if (percent <= 0.1666f) // 红->黄
                color = argb(1f, 1f, percent / 0.1666f, 0);
            else // 黄->绿
                color = argb(1, (0.1666f - Math.abs(percent - 0.1666f)) / 0.1666f, 1,
                        0);
        } else if (percent >= 0.3333f && percent <= 0.6666f) {
            // Shifting into 0 to 0.3333 reuses the half tests: 0.5 becomes 0.1667, so green is
            // about 0.9994, which rounds to 255, giving cyan 0xFF00FFFF.
            percent -= 0.3333f;  // 首先减去之前的进度值，进行逻辑计算

            if (percent <= 0.1666f) { //  绿->青
                color = argb(1f, 0, 1, percent / 0.1666f);
            } else { // 青->蓝
                color = argb(1f, 0,
                        (0.1666f - Math.abs(percent - 0.1666f)) / 0.1666f, 1);
            }
        } else if (percent > 0.6666f && percent <= 1) {
            percent -= 0.6666f; // 首先减去之前的进度值，进行逻辑计算

            if (percent <= 0.1666f)// 蓝->紫
                color = argb(1f, percent / 0.1666f, 0, 1);
            else
                // 紫->红
                color = argb(1f, 1, 0, (0.1666f - Math.abs(percent - 0.1666f))
                        / 0.1666f);
        }
        return color;
    }

    private int dipToPx(float dip) {
        return ScreenUtils.getInstance().dip2px(dip);
    }

    /**
     * Make a color from its alpha, red, green, and blue components. 返回当前的R-G-B三种颜色的组合
     */
    public int argb(float alpha, float red, float green, float blue) {
        // Each fraction is scaled to 0 to 255 and rounded by adding 0.5, so 0.5 gives 128; alpha 1
        // puts 255 in the top byte, which makes the int negative but still an opaque color.
        return ((int) (alpha * 255.0f + 0.5f) << 24)
                | ((int) (red * 255.0f + 0.5f) << 16)
                | ((int) (green * 255.0f + 0.5f) << 8)
                | (int) (blue * 255.0f + 0.5f);
    }

    public interface OnColorProgressChangedListener {

        /**
         * 颜色发生变化时的监听事件
         *
         * @param progress      当前的进度
         * @param colorProgress 颜色变化
         * @param fromUser      是否从用户触摸发生的变化
         */
        void onColorChanged(int progress, int colorProgress, boolean fromUser);
    }
}
