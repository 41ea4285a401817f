/*
 * Base view for controls built from configuration. It stores comma-separated settings as lists,
 * keeps icon URLs for the normal, disabled and highlighted states, and holds the config and event
 * callbacks that subclasses call on user input. The constructor calls init, which subclasses
 * override to inflate their layouts and find iconView and titleView. recycle clears the callbacks
 * and lists so the view can be configured again, and the global-resource hooks do nothing.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.camera.edit.globalres.IGlobalResource;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DynamicBaseComponent extends RelativeLayout implements IGlobalResource {

    /**
     * Holds four strings; this class never reads any of them.
     */
    public static class IconUrls {
        String iconUrl;
        String iconText;
        String iconTag;
        String iconLabel;
    }

    /**
     * Subclasses report user input through these methods; each implementation decides how the
     * values are applied.
     */
    public interface OnConfigCallback {
        void onTouch(MotionEvent ev, HashMap<String, Object> configs, float width, float height);
        void onColor(int color);
        void onSpeed(float rate);
        void onRotate(int angle);
        void onScale(float size);
        void onText(String text);
        void onSelected(boolean selected, boolean isBottomLineAreaShow, DynamicBaseComponent comp, boolean shouldRefreshData);
        void onSendConfig(HashMap<String, Object> configs);

        void onChangeWebResourceFile();

        void onParseFinish();
    }

    public interface OnEventCallback {
        void onEventJson(String json);
    }

    protected  OnButtonClickListener buttonClickListener;

    public interface OnButtonClickListener{
        void onClick();
    }

    /**
     * Null until a subclass finds it in init; the helpers in this class check it before use.
     */
    @Nullable
    public SodaCircleImageView iconView;
    @Nullable
    public TextView titleView;
    /**
     * Subclasses put this value into their event JSON as the component id.
     */
    public int type = 0;
    /**
     * 1 means enabled and 0 means disabled; setEnable treats any nonzero value as enabled.
     */
    public int enableState = 1;
    public List<String> valueTypes;
    /**
     * A comma-split list that runs parallel to maxValues and valueTypes; the subclasses shown read
     * only the first entry.
     */
    public List<String> minValues;
    public List<String> maxValues;
    public boolean checked = false;
    public String rootPath;
    public String componentId;
    public String globalResourceKey;
    public String effectKey;
    public List<String> effectKeys;
    public OnConfigCallback configCallback;
    public OnEventCallback eventCallback;
    public String normalIconUrl;
    public String disableIconUrl;
    public String highlightIconUrl;

    @Override
    public String getGlobalResourceKey() {
        return globalResourceKey;
    }

    public void setOnEventCallback(OnEventCallback callback) {
        this.eventCallback = callback;
    }

    public void setOnConfigCallback(OnConfigCallback callback) {
        this.configCallback = callback;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener){
        this.buttonClickListener = listener;
    }

    public void setDrawableResource(int id) {
        if(iconView!=null) {
            iconView.setImageResource(id);
        }
    }

    public void setIcon(String url) {
        // Blank URLs and a missing icon view are ignored, and the current image stays.
        if(!BlankUtil.isBlank(url)&&iconView!=null) {
            ImageLoader2.loadUrlWithDefaults(url, iconView);
        }
    }

    public void setNormalIconUrl(String url) {
        normalIconUrl = url;
        // The URL is always stored but shown only when the current state matches, so setting URLs
        // before or after setEnable still ends with the right icon.
        if (enableState == 1) {
            setIcon(normalIconUrl);
        }
    }

    public void setDisableIconUrl(String url) {
        disableIconUrl = url;
        if (enableState == 0) {
            setIcon(disableIconUrl);
        }
    }

    /**
     * Only stored here; CheckBox shows it when checked.
     */
    public void setHighlightIconUrl(String url) {
        highlightIconUrl = url;
    }

    public void setTitle(String title) {
        if (titleView == null) {
            return;
        }

        // An empty title hides the title view instead of showing blank text.
        if (FP.empty(title)) {
            MLog.warn("DynamicBaseComponent", "setTitle title is empty!");
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setEnable(int enable) {
        enableState = enable;
        if (enable == 0) {
            if (iconView!=null) {
                iconView.setEnabled(false);
                iconView.setClickable(false);
            }
            setIcon(disableIconUrl);
        } else {
            if (iconView!=null) {
                iconView.setEnabled(true);
                iconView.setClickable(true);
            }
            setIcon(normalIconUrl);
        }
    }

    /**
     * Splits on commas, so "a,b" gives ["a","b"]. String.split drops trailing empty entries, and
     * the list from Arrays.asList has a fixed size.
     */
    public void setEffectKey(String key) {
        effectKey = key;
        effectKeys = Arrays.asList(key.split(","));
    }

    public void setMaxValues(String maxStr) {
        maxValues = Arrays.asList(maxStr.split(","));
    }

    public void setMinValues(String minStr) {
        minValues = Arrays.asList(minStr.split(","));
    }

    public void setValueType(String valueTypeStr) {
        valueTypes = Arrays.asList(valueTypeStr.split(","));
    }

    public void setRootPath(String path) {
        rootPath = path;
    }

    /**
     * Clears the callbacks, value lists, effect keys and id, and resets enableState and checked.
     * It leaves type, the icon URLs, effectKey and rootPath unchanged.
     */
    public void recycle() {
        configCallback = null;
        eventCallback = null;
        maxValues = null;
        minValues = null;
        valueTypes = null;
        effectKeys = null;
        componentId = null;
        enableState = 1;
        checked = false;

        MLog.info("DynamicBaseComponent", "recycle Component!%s", this);
    }

    @Override
    public void updateGlobalResource(LocalEffectItem item, Object valueObj) {}

    @Override
    public void release() { }

    /**
     * init runs inside this constructor, before subclass field initializers. If init sets a
     * subclass field that has its own initializer, that value is overwritten afterwards.
     */
    public DynamicBaseComponent(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {

    }

    /**
     * A no-op hook; ColorSlider overrides it.
     */
    public void onReset() {
        return;
    }

    /**
     * Empty here; the int argument is ignored.
     */
    public void setChecked(int checked) {}
}
