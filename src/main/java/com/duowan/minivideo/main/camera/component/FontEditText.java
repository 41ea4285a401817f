/*
 * A tap-to-edit text label whose text is typed into an InputDialog and then pushed out as a JSON
 * event and as effect parameters. A tap opens the dialog preloaded with the committed value, the
 * hint and the input pattern. While the user types, each change is dispatched live. Confirm
 * records the text in the shared history and in GlobalResourceManager and commits it. Cancel
 * re-sends the last committed value, which undoes the live changes. applyEffectItem is the other
 * way in: given a String, it displays and dispatches it.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.basesdk.util.TextHelper;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.bi.baseui.utils.BaseClickListener;
import com.duowan.utils.JsonUtils;
import com.duowan.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.duowan.minivideo.main.camera.statistic.CameraStatistic;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class FontEditText extends DynamicBaseComponent {

    /**
     * Static, so every instance shares it. Each confirmed text is appended, duplicates included,
     * and nothing in this class removes entries.
     */
    public static List<String> history = new LinkedList<>();

    private TextView textView;
    /**
     * setHint and setValueImpl turn null into empty text, so these two fields stay non-null.
     */
    private String hint = "";
    @Nullable private Pattern inputPattern;
    /**
     * Last committed text. Live typing does not change it, which is what lets cancel restore it.
     */
    private String mValue = "";
    /**
     * Created on the first tap and cleared after confirm or cancel, so the next tap after either
     * builds a fresh dialog.
     */
    private InputDialog inputDialog = null;
    private LocalEffectItem curEffectItem;

    public FontEditText(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        View view = inflate(context, R.layout.lua_font_text_layout, this);

        textView = findViewById(R.id.font_text);
        setFocusable(false);

        // A click anywhere on the inflated view opens the dialog.
        view.setOnClickListener(new BaseClickListener() {
            @Override
            protected void onViewClick(View v) {
                showInputDialog();
            }
        });
    }

    /**
     * Params for adding this control to a FrameLayout: wrap content, centered horizontally at the
     * bottom, 20dp above the edge.
     */
    public FrameLayout.LayoutParams getAddLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 20);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        return params;
    }

    public void setCurEffectItem(LocalEffectItem curEffectItem) {
        this.curEffectItem = curEffectItem;
    }

    private void showInputDialog() {
        // The cast assumes the view was created with a BaseActivity context.
        final BaseActivity activity = (BaseActivity) getContext();
        if (inputDialog == null) {
            inputDialog = new InputDialog(activity);
        }
        inputDialog.setInputPattern(inputPattern);
        inputDialog.setText(mValue);
        inputDialog.setHint(hint);
        // Keeps the window from adjusting for the keyboard while the dialog is open; onDismiss
        // switches to a hidden-state, pan mode.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (configCallback != null)
            configCallback.onCheckChanged(true, true, this,true);
        // A new callback is set on each tap, so a reused dialog always reports to the latest
        // handlers.
        inputDialog.setCallback(new InputDialog.Callback() {
            @Override
            public void onTextChanged(@NotNull String targetText) {
                dispatchValue(targetText);
            }

            @Override
            public void onConfirm(@NotNull String text) {
                // Order on confirm: record the text, commit it to mValue and the label through
                // applyEffectItem with a null item, store it globally, dispatch it, and then clear
                // the highlight.
                history.add(text);
                applyEffectItem(null, text);
                GlobalResourceManager.getInstance().put(getGlobalResourceKey(), text);
                dispatchValue(text);
                highlighted = false;
                if (configCallback != null)
                    configCallback.onCheckChanged(false, false, FontEditText.this, false);
                if (curEffectItem != null) {
                    // Statistics are reported only once setCurEffectItem has supplied an item.
                    CameraStatistic.reportFontInput(String.valueOf(curEffectItem.info.id), String.valueOf(curEffectItem.getCategoryId()), text);
                }
                inputDialog = null;
            }

            @Override
            public void onCancel() {
                highlighted = false;
                // Re-sends mValue so that parameters changed by live typing return to the last
                // committed text.
                dispatchValue(mValue);
                if (configCallback != null)
                    configCallback.onCheckChanged(false, false, FontEditText.this, false);
                inputDialog = null;
            }

            @Override
            public void onDismiss() {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            }
        });
        inputDialog.show();
    }

    @Override
    public void setIcon(String iconSrc) {

    }

    /**
     * Code 0 hides the view and 1 or 3 shows it; any other value leaves visibility unchanged.
     */
    public void applyVisibility(int visibility) {
        if (visibility == 0) {
            setVisibility(View.GONE);
        } else if (visibility == 3 || visibility == 1) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void applyEffectItem(LocalEffectItem effectItem, Object object) {
        super.applyEffectItem(effectItem, object);
        // Anything that is not a String, null included, goes only to the base class. A String is
        // dispatched and then shown.
        if (object == null || !(object instanceof String)) {
            return;
        }
        String gValue = (String) object;
        MLog.info("LUA_FontText", "update Global Resource %s, %s -> %s", getGlobalResourceKey(), gValue, object);
        dispatchValue(gValue);
        setValueImpl(gValue);
    }


    /**
     * Updates the state and the label without dispatching; null becomes empty text.
     */
    private void setValueImpl(String value) {
        this.mValue = value == null ? "" : value;
        this.textView.setText(this.mValue);
    }

    /**
     * Shows the value first, then dispatches the argument as given.
     */
    public void setValue(String value) {
        setValueImpl(value);
        dispatchValue(value);
    }

    public void setHint(String hint) {
        this.hint = hint == null ? "" : hint;
    }

    /**
     * An empty regex keeps the previous pattern. An invalid regex is logged and also keeps the
     * previous pattern. The pattern reaches the dialog on the next tap.
     */
    public void setInputRegex(String regex) {
        if (TextUtils.isEmpty(regex)) return;
        try {
            inputPattern = Pattern.compile(regex);
        } catch (Throwable throwable) {
            MLog.error("LUA_FontText", "Input Regex Compile Failed! %s ", regex);
        }
    }

    @DontProguardClass
    public static class EditTextEvent {
        int event;
        ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        String event;
        int id;
        String value;
    }

    /**
     * Same event and config shape as EditText.dispatchValue, but with no SODA branch; the first
     * valueTypes entry picks the conversion for every key.
     */
    private void dispatchValue(String value) {
        if (eventCallback != null) {
            ComponentEvent textEvent = new ComponentEvent();
            textEvent.id = componentId;
            textEvent.event = "";
            textEvent.value = value;

            EditTextEvent event = new EditTextEvent();
            event.event = 2999;
            event.component = textEvent;
            String jsonEvent = JsonUtils.toJson(event);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("LUA_FontText", "jsonEvent ："+jsonEvent);
        }
        if (configCallback != null) {
            HashMap<String, Object> config = new HashMap<>();
            for (int i = 0; i < effectKeys.size(); i++) {
                if ("float".equals(valueTypes.get(0))) {
                    float floatValue = TextHelper.safeParseFloat(value);
                    config.put(effectKeys.get(i).trim(), floatValue);
                } else if ("int".equals(valueTypes.get(0))) {
                    int intValue = TextHelper.safeParseInt(value);
                    config.put(effectKeys.get(i).trim(), intValue);
                } else if ("string".equals(valueTypes.get(0))) {
                    config.put(effectKeys.get(i).trim(), value);
                }
            }
            configCallback.onParamsChanged(config);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        inputDialog = null;
        inputPattern = null;
        curEffectItem = null;
    }
}
