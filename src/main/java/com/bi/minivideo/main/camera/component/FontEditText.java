/*
 * Shows a text label that, when tapped, opens an InputTextDialog instead of an inline keyboard
 * field, and forwards the entered text to the event and config callbacks. While the dialog is
 * open, each edit is sent live through sendValue. Confirming commits the text to currentText, the
 * label, the global resource store and the shared history; cancelling resends the last committed
 * text. The global-resource path and setValue both go through setValueImpl and sendValue, updating
 * the label and notifying listeners. recycle drops the dialog, pattern and effect item references.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bi.basesdk.util.StringUtils2;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.utils.SafeClickListener;
import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：使用弹框样式，而不是键盘输入
 */
public class FontEditText extends DynamicBaseComponent {

    /**
     * Static, so it is shared by every instance; each confirmed entry is appended in order,
     * duplicates included.
     */
    public static List<String> inputHistory = new LinkedList<>();

    /**
     * Stays null until setInputRegex compiles a pattern; it is handed to the dialog as its filter
     * each time the dialog opens.
     */
    private @Nullable
    Pattern inputPattern;

    private TextView fontText;
    private LocalEffectItem curEffectItem;

    public FontEditText(Context context) {
        super(context);
    }
    /**
     * The setters below never set hint or currentText to null, so the dialog always receives
     * non-null strings.
     */
    private String hint = "";
    private String currentText = "";
    /**
     * Kept while the dialog is open so a second tap reuses it. It is set back to null on confirm
     * and on cancel, so the next tap builds a fresh one.
     */
    private InputTextDialog inputDialog = null;

    @Override
    public void init(Context context) {
        super.init(context);
        View view = inflate(context, R.layout.lua_font_text_layout, this);
        fontText = findViewById(R.id.font_text);

        setFocusable(false);
        // The listener sits on the inflated root view, so a tap anywhere on the component opens
        // the dialog.
        view.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                showInputDialog();
            }
        });
    }

    /**
     * Parameters for placing the component in a FrameLayout: wrapped size, centred horizontally at
     * the bottom, with a 20dp bottom margin.
     */
    public FrameLayout.LayoutParams getAddLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 20);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        return lp;
    }

    public void setCurEffectItem(LocalEffectItem curEffectItem) {
        this.curEffectItem = curEffectItem;
    }

    /** Size (sp) of the text shown in the component. */
    public void setFontSize(int fontSize) {
        fontText.setTextSize(fontSize);
    }

    private void showInputDialog() {
        // The context must be a BaseActivity, since its window's soft-input mode is changed here.
        BaseActivity activity = (BaseActivity) getContext();
        if (inputDialog == null) {
            inputDialog = new InputTextDialog(activity);
        }

        inputDialog.setFilterPattern(inputPattern);
        inputDialog.setInitialText(currentText);
        inputDialog.setHint(hint);
        // Adjust-nothing keeps the window from resizing or panning while the keyboard shows.
        // onImeDismiss later switches it to adjust-pan with the keyboard hidden.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        configCallback.onSelected(true, true, FontEditText.this, true);
        inputDialog.setListener(new InputTextDialog.DialogListener() {
            @Override
            public void onConfirm(@NotNull String content) {
                // Order matters: updateGlobalResource sends the text and sets currentText and the
                // label first. Only then is the value stored under the global key and sent once
                // more.
                inputHistory.add(content);
                updateGlobalResource(null, content);
                GlobalResourceManager.getInstance().put(getGlobalResourceKey(), content);
                sendValue(content);
                checked = false;
                if (configCallback != null) {
                    configCallback.onSelected(false, false, FontEditText.this, false);
                }
                if (curEffectItem != null) {
                    RecordStatisticReporter.reportCaptureOption(String.valueOf(curEffectItem.info.id),
                            String.valueOf(curEffectItem.getCategoryId()), content);
                }
                inputDialog = null;
            }

            @Override
            public void onCancel() {
                // currentText still holds the last committed text, so resending it replaces the
                // live values sent by onTextChanged.
                checked = false;
                //需要重置输入框内容
                sendValue(currentText);
                if (configCallback != null) {
                    configCallback.onSelected(false, false, FontEditText.this, false);
                }
                inputDialog = null;
            }

            @Override
            public void onImeDismiss() {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

            @Override
            public void onTextChanged(@NotNull String content) {
                // Every keystroke in the dialog is sent at once, so listeners see the text before
                // it is confirmed.
                sendValue(content);
            }
        });

        inputDialog.show();
    }

    @Override
    public void setIcon(String iconUrl) {
    }

    public void applyVisibility(int state) {
        // State 0 hides the component, states 1 and 3 show it, and any other value leaves
        // visibility unchanged.
        if (state == 0) {
            setVisibility(GONE);
        } else if (state == 3 || state == 1) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void updateGlobalResource(LocalEffectItem effectItem, Object defValue) {
        super.updateGlobalResource(effectItem, defValue);
        // Only String values are applied; null or any other type stops after the base class
        // handling.
        if (defValue == null || !(defValue instanceof String)) {
            return;
        }

        String contentValue = (String) defValue;
        MLog.info("LUA_FontText", "update Global Resource %s, %s -> %s", getGlobalResourceKey(), contentValue, defValue);
        sendValue(contentValue);
        setValueImpl(contentValue);
    }

    private void setValueImpl(String value) {
        currentText = (value == null ? "" : value);
        fontText.setText(currentText);
    }

    public void setValue(String value) {
        setValueImpl(value);
        sendValue(value);
    }

    public void setHint(String hint) {
        this.hint = (hint == null ? "" : hint);
    }

    public void setInputRegex(String inputRegex) {
        // An empty regex is ignored and an invalid one is only logged. In both cases the earlier
        // pattern, if any, stays in use.
        if (TextUtils.isEmpty(inputRegex)) {
            return;
        }

        try {
            inputPattern = Pattern.compile(inputRegex);
        } catch (Throwable t) {
            MLog.error("LUA_FontText", "Input Regex Compile Failed! %s ", inputRegex);
        }
    }

    /**
     * 发送事件；发送特效配置
     */
    private void sendValue(String value) {
        // send event
        if (eventCallback != null) {
            ComponentEvent cEvent = new ComponentEvent();
            cEvent.id = type;
            cEvent.event = "";
            cEvent.value = value;

            EditTextEvent event = new EditTextEvent();
            event.event = 2999;
            event.component = cEvent;

            String jsonEvent = GsonUtil.toJson(event);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("LUA_FontText", "jsonEvent ："+jsonEvent);
        }

        // send config k_v
        if (configCallback != null) {
            HashMap<String, Object> map = new HashMap<>();
            // Each effect key gets the value parsed by the first value type. There is no "SODA"
            // shortcut here, so the text always goes out through onSendConfig.
            for (int i = 0; i < effectKeys.size(); i++) {
                if ("float".equals(valueTypes.get(0))) {
                    float fValue = StringUtils2.parseFloat(value);
                    map.put(effectKeys.get(i).trim(), fValue);
                } else if ("int".equals(valueTypes.get(0))) {
                    int iValue = StringUtils2.parseInt(value);
                    map.put(effectKeys.get(i).trim(), iValue);
                } else if ("string".equals(valueTypes.get(0))) {
                    map.put(effectKeys.get(i).trim(), value);
                }
            }
            configCallback.onSendConfig(map);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        inputDialog = null;
        inputPattern = null;
        curEffectItem = null;
    }

    @DontProguardClass
    public static class EditTextEvent {
        int event;
        ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        String value;
    }

}
