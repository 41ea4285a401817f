/*
 * Base view for the controls of the dynamic effect panel. It holds each control's config
 * (component id, comma-separated effect keys and value bounds, state icons) and the two callbacks
 * that subclasses report through. The constructor calls initView, so a subclass inflates its
 * layout and binds its views before its own field initializers run. Icon setters show an image
 * only when it fits the current enable state. recycle clears the callbacks, value lists, resource
 * path and state so the view can be configured again.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.main.camera.edit.globalres.GlobalResource;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DynamicBaseComponent extends RelativeLayout implements GlobalResource {

    //组件id，用于上报事件
    public int componentId = 0;
    //组件状态，用于绘制组件
    public int enable = 1;
    //高亮状态
    public boolean highlighted = false;
    /** 组件value相关属性*/
    //value取值
    public List<String> effectKeys;
    //value最大值
    public List<String> maxValues;
    //value最小值
    public List<String> minValues;
    //value类型
    public List<String> valueTypes;
    /**
     * Set through setRootPath; resourcePath has no setter and is only cleared by recycle.
     */
    public String rootPath;
    public String resourcePath;

    //回调接口
    public EventCallback eventCallback;
    public ConfigCallback configCallback;
    //展示图片
    public @Nullable SodaCircleImageView iconView;
    //展示文字
    public @Nullable TextView titleView;
    //高亮展示图片
    public String highlightIcon;
    //普通展示图片
    public String normalIcon;
    //不可点击展示图片
    public String disableIcon;
    /**
     * The raw comma-separated string, kept next to its split form in effectKeys.
     */
    public String effectKey;
    //点击回调接口
    protected ButtonClickListener buttonClickListener;
    //全局资源key
    public String globalResourceKey;

    public DynamicBaseComponent(Context context) {
        super(context);
        // Calls a method that subclasses override, before the subclass's own fields are
        // initialized.
        initView(context);
    }

    @Override
    public String getGlobalResourceKey() {
        return globalResourceKey;
    }

    public void initView(Context context) {}

    /**
     * 设置事件回调接口
     * 用于点击等事件回调，以JSON形式上报
     * @param eventCallback 回调接口
     */
    public void setOnEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * 设置配置回调接口
     * 用于参数配置变化，以Map形式上报
     * @param configCallback 回调接口
     */
    public void setOnConfigCallback(ConfigCallback configCallback) {
        this.configCallback = configCallback;
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setDrawableResource(int resourceId) {
        if (iconView == null) {
            return;
        }
        iconView.setImageResource(resourceId);
    }

    public void setIcon(String url) {
        // A blank URL returns early and leaves the previous image in place.
        if (BlankUtil.isBlank(url)) {
            return;
        }
        if (iconView == null) {
            return;
        }
        ImageLoader2.load(url, iconView);
    }

    /**
     * Used for selected icon before click
     */
    public void setNormalIconUrl(String iconUrl) {
        normalIcon = iconUrl;
        // Shown right away only when enabled; otherwise it is stored for a later setEnable call.
        if (enable == 1) {
            setIcon(normalIcon);
        }
    }

    /**
     * Used for disable icon
     */
    public void setDisableIconUrl(String iconUrl) {
        disableIcon = iconUrl;
        // Shown right away only when disabled.
        if (enable == 0) {
            setIcon(disableIcon);
        }
    }

    /**
     * Used for highlight icon after click
     */
    public void setHighlightIconUrl(String iconUrl) {
        // Only stored; subclasses such as CheckBox decide when to show it.
        highlightIcon = iconUrl;
    }

    public void setChecked(int priority) {

    }

    public void setTitle(String title) {
        if (titleView == null) {
            return;
        }
        // An empty title hides the text view instead of showing blank text.
        if (FP.empty(title)) {
            MLog.warn("DynamicBaseComponent", "setTitle title is empty!");
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setEnable(int status) {
        enable = status;
        // Only 0 disables; for example, setEnable(2) takes the enabled branch and shows the normal
        // icon.
        if (enable == 0) {
            if (iconView != null) {
                iconView.setEnabled(false);
                iconView.setClickable(false);
            }
            setIcon(disableIcon);
        } else {
            if (iconView != null) {
                iconView.setEnabled(true);
                iconView.setClickable(true);
            }
            setIcon(normalIcon);
        }
    }

    public void setEffectKey(String effectKeys) {
        effectKey = effectKeys;
        // Split on commas without trimming, so "a, b" yields "a" and " b". A null string throws,
        // and trailing empty parts are dropped by String.split.
        this.effectKeys = Arrays.asList(effectKeys.split(","));
    }

    public void setMaxValues(String values) {
        maxValues = Arrays.asList(values.split(","));
    }

    public void setMinValues(String values) {
        minValues = Arrays.asList(values.split(","));
    }

    public void setValueType(String types) {
        valueTypes = Arrays.asList(types.split(","));
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void reset() {

    }

    @Override
    public void applyEffectItem(LocalEffectItem localEffectItem, Object config) {
    }

    /**
     * Leaves the click listener, icons, titles, component id and root path as they are, so a
     * reused component keeps them until they are set again.
     */
    public void recycle() {
        configCallback = null;
        eventCallback = null;

        maxValues = null;
        minValues = null;
        valueTypes = null;
        effectKeys = null;

        resourcePath = null;
        // Restores the enabled value but does not call setEnable, so the icon view's enabled and
        // clickable flags stay as they were.
        enable = 1;
        highlighted = false;
        MLog.info("DynamicBaseComponent", "recycle Component!%s", this);
    }

    public interface ButtonClickListener {
        void onClick();
    }

    /**
     * 回调接口
     */
    public interface EventCallback {
        /**
         * 事件回调，用于点击等事件回调，以JSON字符串传递
         * @param event 事件
         */
        void onEventJson(String event);
    }

    /**
     * 配置回调接口
     */
    public interface ConfigCallback {
        /**
         * 用于参数配置变化，透传值类型
         * @param value 取值
         */
        void onValueChanged(float value);

        void onPress();

        void onRelease();

        void onTouch(MotionEvent event, HashMap<String, Object> effectParams, float screenWidth, float screenHeight);

        void onColorChanged(int color);

        /**
         * 透传Rate值
         * @param value 取值
         */
        void onRateChanged(float value);

        /**
         * CheckBox选中状态改变
         *
         * @param isChecked 是否选中，选中为true
         * @param refreshAll 是否全量刷新
         */
        void onCheckChanged(boolean isChecked, boolean isSlider, DynamicBaseComponent component, boolean refreshAll);

        /**
         * 透传参数表
         * @param params 参数表
         */
        void onParamsChanged(HashMap<String, Object> params);

        /**
         * 透传动作事件
         * @param action 动作
         */
        void onAction(String action);

        /**
         * 透传新的选择下标
         * @param index 新的选择下标
         */
        void onIndexSelected(int index);
    }

    public static class EffectConfig {
        String effectKey;
        String valueType;
        String maxValue;
        String minValue;
    }

}
