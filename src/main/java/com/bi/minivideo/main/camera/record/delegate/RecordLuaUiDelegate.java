/*
 * Builds and updates the record screen's dynamic controls from a Lua UI template and sends control
 * events back to the presenter. A LuaUITemplateListener registered with the callback manager gets
 * template init, update and destroy events. Init clears the root, right and left panels and queues
 * one main-looper task per described control. Each task builds the control, adds it to its panel
 * and records it in componentMap by id, so that later updates can find it and change its enable
 * flag. Every control's event string goes to presenter.setGameWithJson with the model's current
 * game id. The public reset methods restore the record model's flags and the music, preview and
 * filter components.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.component.Button;
import com.bi.minivideo.main.camera.component.CheckBox;
import com.bi.minivideo.main.camera.component.DynamicBaseComponent;
import com.bi.minivideo.main.camera.component.EditText;
import com.bi.minivideo.main.camera.component.LuaLinearLayoutPanel;
import com.bi.minivideo.main.camera.component.RadioGroup;
import com.bi.minivideo.main.camera.component.SinglePointComponent;
import com.bi.minivideo.main.camera.component.Slider;
import com.bi.minivideo.main.camera.component.TouchView;
import com.bi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.bi.minivideo.main.camera.record.component.preview.RecordPreviewComponent;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.duowan.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.duowan.minivideo.main.camera.record.lua.uitemplate.LuaComponentType;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateListener;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class RecordLuaUiDelegate {
    private LuaLinearLayoutPanel rightPanel;
    private LuaLinearLayoutPanel leftPanel;
    private FrameLayout rootPanel;
    private RecordModel recordModel;
    private RecordPresenter presenter;
    private LuaCallBackManager callbackManager;
    private Context context;
    /**
     * Every view change in this class is posted through this handler, so the work runs on the main
     * thread in the order it was posted.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a template component id to the control built for it; updates look up controls here. A
     * repeated id replaces the earlier entry, and the earlier view stays in its panel without
     * being reachable from the map.
     */
    private HashMap<Integer, DynamicBaseComponent> componentMap = new HashMap<>();
    /**
     * Kept as one Runnable instance so that postDelayed in resetRecordState and removeCallbacks in
     * cancelPendingUpdate refer to the same task.
     */
    private Runnable musicUpdateTask = this::refreshMusicEntry;

    public RecordLuaUiDelegate(RecordModel recordModel, RecordPresenter presenter,
                               LuaCallBackManager callbackManager, View recordPanelView,
                               Context context) {
        this.recordModel = recordModel;
        this.presenter = presenter;
        this.callbackManager = callbackManager;
        // templateListener is an instance field initializer, and Java runs those before the
        // constructor body, so it is already set here even though it is declared further down.
        callbackManager.addListener(templateListener);
        this.context = context;
        // The panels must be bound before any template event arrives, because applyTemplateInit
        // adds views to them.
        bindViews(recordPanelView);
        tv.athena.core.sly.EventBus2.subscribe(this);
    }

    private void bindViews(View view) {
        rightPanel = view.findViewById(R.id.record_right_panel);
        // The right panel is set to right gravity and the left panel to left gravity. This is a
        // field on LuaLinearLayoutPanel, set right after lookup.
        rightPanel.gravity = Gravity.RIGHT;
        leftPanel = view.findViewById(R.id.record_left_panel);
        leftPanel.gravity = Gravity.LEFT;
        rootPanel = view.findViewById(R.id.record_root_panel);
    }

    // ==================== Lua UI 模板事件处理 ====================

    private LuaUITemplateListener templateListener = new LuaUITemplateListener() {
        @Override
        protected void onTemplateInit(LuaUITemplateEvent.TemplateInit event) {
            mainHandler.post(() -> applyTemplateInit(event));
        }

        // Runs on the main looper. The new controls are not built here: addComponent posts one
        // more task per entry, so componentMap fills only after this task returns, in template
        // order.
        private void applyTemplateInit(LuaUITemplateEvent.TemplateInit event) {
            if (rootPanel != null) {
                rootPanel.removeAllViews();
            }
            if (rightPanel != null) {
                rightPanel.removeAllViews();
            }
            if (leftPanel != null) {
                leftPanel.removeAllViews();
            }
            // Clearing the map drops lookups for the views just removed, so later updates cannot
            // reach controls from an earlier template.
            componentMap.clear();
            if (event.rootPanel != null) {
                for (LuaComponentType componentType : event.rootPanel) {
                    // The third argument is a direction value passed to sliders, radio groups and
                    // text fields: 0 for the root and left panels, 1 for the tools panel on the
                    // right.
                    addComponent(componentType, rootPanel, 0);
                }
            }
            if (event.toolsPanel != null) {
                for (LuaComponentType componentType : event.toolsPanel) {
                    addComponent(componentType, rightPanel, 1);
                }
            }
            if (event.leftPanel != null) {
                for (LuaComponentType componentType : event.leftPanel) {
                    addComponent(componentType, leftPanel, 0);
                }
            }
        }

        @Override
        protected void onTemplateUpdate(LuaUITemplateEvent.TemplateUpdate event) {
            // This is not posted as a whole. Each entry is looked up and its enable flag applied
            // later on the main looper. dataEvent entries are handled the same way.
            if (event.rootPanel != null) {
                for (LuaComponentType componentType : event.rootPanel) {
                    refreshComponent(componentType);
                }
            }
            if (event.toolsPanel != null) {
                for (LuaComponentType componentType : event.toolsPanel) {
                    refreshComponent(componentType);
                }
            }
            if (event.leftPanel != null) {
                for (LuaComponentType componentType : event.leftPanel) {
                    refreshComponent(componentType);
                }
            }
            if (event.dataEvent != null) {
                for (LuaComponentType componentType : event.dataEvent) {
                    refreshComponent(componentType);
                }
            }
        }

        @Override
        protected void onTemplateDestroy(LuaUITemplateEvent.TemplateDestroy event) {
            // Removes only the views. componentMap keeps its entries until the next template init
            // clears it.
            mainHandler.post(() -> clearPanels());
        }

        private void clearPanels() {
            if (rightPanel != null) {
                rightPanel.removeAllViews();
            }
            if (rootPanel != null) {
                rootPanel.removeAllViews();
            }
            if (leftPanel != null) {
                leftPanel.removeAllViews();
            }
        }
    };

    public void release() {
        // Passing null drops every pending task on this handler, including queued component
        // additions, enable refreshes and the delayed music restore.
        mainHandler.removeCallbacksAndMessages(null);
        tv.athena.core.sly.EventBus2.unSubscribe(this);
    }

    // ==================== 组件刷新 ====================

    private void refreshComponent(LuaComponentType componentType) {
        // The map lookup happens inside the posted task, not when the update arrives. If an update
        // runs before the add task for that id, the lookup returns null and applyEnable skips it.
        mainHandler.post(() -> applyEnable(componentMap.get(componentType.id), componentType));
    }

    private static void applyEnable(DynamicBaseComponent component, LuaComponentType componentType) {
        if (component != null) {
            component.setEnable(componentType.enable);
        }
    }

    /**
     * Dispatches on the component name string. "TouchView" and "BaseComponent" both produce a
     * TouchView, and any name not listed here is skipped without error.
     */
    private void addComponent(LuaComponentType componentType, ViewGroup panel, int direction) {
        if ("Button".equals(componentType.component)) {
            postButton(componentType, panel);
        } else if ("Slider".equals(componentType.component)) {
            postSlider(componentType, panel, direction);
        } else if ("RadioGroup".equals(componentType.component)) {
            postRadioGroup(componentType, panel, direction);
        } else if ("TouchView".equals(componentType.component)
                || "BaseComponent".equals(componentType.component)) {
            postTouchView(componentType, panel);
        } else if ("SingleTouch".equals(componentType.component)) {
            postSinglePoint(componentType, panel);
        } else if ("Text".equals(componentType.component)) {
            postEditText(componentType, panel, direction);
        } else if ("CheckBox".equals(componentType.component)) {
            postCheckBox(componentType, panel, direction);
        }
    }

    private void postButton(LuaComponentType componentType, ViewGroup panel) {
        mainHandler.post(() -> addButton(componentType, panel));
    }

    private void addButton(LuaComponentType componentType, ViewGroup panel) {
        Button button = new Button(context);
        button.type = componentType.id;
        button.setDisableIconUrl(resolveIconPath(componentType.disableIcon));
        button.setNormalIconUrl(resolveIconPath(componentType.normalIcon));
        button.setHighlightIconUrl(resolveIconPath(componentType.highlightIcon));
        button.setTitle(componentType.title);
        button.setEnable(componentType.enable);
        // The callback's string is forwarded unchanged, and currentGameID is read when the event
        // fires, not when the button is built.
        button.setOnEventCallback(buttonStr -> onButtonEvent(buttonStr));
        panel.addView(button);
        componentMap.put(componentType.id, button);
    }

    private void onButtonEvent(String buttonStr) {
        presenter.setGameWithJson(recordModel.currentGameID, buttonStr);
    }

    private void postSlider(LuaComponentType componentType, ViewGroup panel, int direction) {
        mainHandler.post(() -> addSlider(componentType, direction, panel));
    }

    private void addSlider(LuaComponentType componentType, int direction, ViewGroup panel) {
        Slider slider = new Slider(context);
        slider.type = componentType.id;
        slider.setDisableIconUrl(resolveIconPath(componentType.disableIcon));
        slider.setNormalIconUrl(resolveIconPath(componentType.normalIcon));
        slider.setHighlightIconUrl(resolveIconPath(componentType.highlightIcon));
        slider.setTitle(componentType.title);
        slider.setValueType(componentType.valueType);
        slider.setMaxValues(componentType.maxValue);
        slider.setMinValues(componentType.minValue);
        slider.setValue(componentType.value);
        slider.setDirection(direction);
        slider.setEnable(componentType.enable);
        slider.setOnEventCallback(sliderStr -> onSliderEvent(sliderStr));
        panel.addView(slider);
        // Registered after the slider is added to the panel, so that selecting this slider resets
        // the other sliders.
        slider.setOnButtonClickListener(() -> disableOtherSliders(slider));
        componentMap.put(componentType.id, slider);
    }

    private void onSliderEvent(String sliderStr) {
        presenter.setGameWithJson(recordModel.currentGameID, sliderStr);
    }

    /**
     * 当前slider被选中时，重置其它slider
     *
     * @param currentSlider 当前选择的slider
     */
    private void disableOtherSliders(Slider currentSlider) {
        // Only a slider that has just become checked resets the others; unchecking one leaves the
        // other sliders as they are.
        if (!currentSlider.checked) {
            return;
        }
        Iterator iterator = componentMap.values().iterator();
        while (iterator.hasNext()) {
            DynamicBaseComponent component = (DynamicBaseComponent) iterator.next();
            // Only Slider entries are reset; buttons, radio groups and other controls in the map
            // are not touched.
            if (component instanceof Slider) {
                if (component.equals(currentSlider)) {
                    continue;
                } else {
                    component.onReset();
                }
            }
        }
    }

    private void postRadioGroup(LuaComponentType componentType, ViewGroup panel, int direction) {
        mainHandler.post(() -> addRadioGroup(componentType, direction, panel));
    }

    private void addRadioGroup(LuaComponentType componentType, int direction, ViewGroup panel) {
        RadioGroup group = new RadioGroup(context);
        group.type = componentType.id;
        group.setDisableIconUrl(resolveIconPath(componentType.disableIcon));
        group.setNormalIconUrl(resolveIconPath(componentType.normalIcon));
        group.setHighlightIconUrl(resolveIconPath(componentType.highlightIcon));
        // Unlike the other controls, the radio group also gets the template root directory,
        // besides icon paths already resolved against it.
        group.setRootPath(getRootPath());
        group.setSeleters(componentType.items);
        group.setTitle(componentType.title);
        group.setEnable(componentType.enable);
        group.setDirection(direction);
        group.setOnEventCallback(groupStr -> onRadioEvent(groupStr));
        panel.addView(group);
        componentMap.put(componentType.id, group);
    }

    private void onRadioEvent(String groupStr) {
        presenter.setGameWithJson(recordModel.currentGameID, groupStr);
    }

    private void postTouchView(LuaComponentType componentType, ViewGroup panel) {
        mainHandler.post(() -> addTouchView(componentType, panel));
    }

    /**
     * The touch view gets no id, icons, title or enable flag at build time, only the value type
     * and range. It is still stored in the map, so a later update can call setEnable on it.
     */
    private void addTouchView(LuaComponentType componentType, ViewGroup panel) {
        TouchView touchView = new TouchView(context);
        touchView.setValueType(componentType.valueType);
        touchView.setMaxValues(componentType.maxValue);
        touchView.setMinValues(componentType.minValue);
        touchView.setOnEventCallback(touchViewStr -> onTouchViewEvent(touchViewStr));
        panel.addView(touchView);
        componentMap.put(componentType.id, touchView);
    }

    private void onTouchViewEvent(String touchViewStr) {
        presenter.setGameWithJson(recordModel.currentGameID, touchViewStr);
    }

    private void postSinglePoint(LuaComponentType componentType, ViewGroup panel) {
        mainHandler.post(() -> addSinglePoint(componentType, panel));
    }

    private void addSinglePoint(LuaComponentType componentType, ViewGroup panel) {
        SinglePointComponent singleTouchView = new SinglePointComponent(context);
        singleTouchView.setDisableIconUrl(resolveIconPath(componentType.disableIcon));
        singleTouchView.setNormalIconUrl(resolveIconPath(componentType.normalIcon));
        singleTouchView.setHighlightIconUrl(resolveIconPath(componentType.highlightIcon));
        singleTouchView.setEffectKey(componentType.effectKey);
        singleTouchView.type = componentType.id;
        singleTouchView.setEnable(componentType.enable);
        singleTouchView.setTitle(componentType.title);
        singleTouchView.setValueType(componentType.valueType);
        singleTouchView.setMaxValues(componentType.maxValue);
        singleTouchView.setMinValues(componentType.minValue);
        // The single-point control is pointed at rootPanel even when it is placed in another
        // panel.
        singleTouchView.setTarget(rootPanel);
        singleTouchView.setOnEventCallback(singleTouch -> onSinglePointEvent(singleTouch));
        panel.addView(singleTouchView);
        componentMap.put(componentType.id, singleTouchView);
    }

    private void onSinglePointEvent(String singlePointStr) {
        presenter.setGameWithJson(recordModel.currentGameID, singlePointStr);
    }

    private void postEditText(LuaComponentType componentType, ViewGroup panel, int direction) {
        mainHandler.post(() -> addEditText(componentType, direction, panel));
    }

    private void addEditText(LuaComponentType componentType, int direction, ViewGroup panel) {
        EditText editText = new EditText(context);
        editText.type = componentType.id;
        editText.setDisableIconUrl(resolveIconPath(componentType.disableIcon));
        editText.setNormalIconUrl(resolveIconPath(componentType.normalIcon));
        editText.setHighlightIconUrl(resolveIconPath(componentType.highlightIcon));
        editText.setEffectKey(componentType.effectKey);
        editText.setValueType(componentType.valueType);
        editText.setTitle(componentType.title);
        // The template's value becomes the initial text of the field.
        editText.setText(componentType.value);
        editText.setHint(componentType.hint);
        editText.setDirection(direction);
        editText.setOnEventCallback(editTextStr -> onTextEvent(editTextStr));
        panel.addView(editText);
        componentMap.put(componentType.id, editText);
    }

    private void onTextEvent(String editTextStr) {
        presenter.setGameWithJson(recordModel.currentGameID, editTextStr);
    }

    private void postCheckBox(LuaComponentType componentType, ViewGroup panel, int direction) {
        mainHandler.post(() -> addCheckBox(componentType, panel));
    }

    private void addCheckBox(LuaComponentType componentType, ViewGroup panel) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.type = componentType.id;
        checkBox.setDisableIconUrl(resolveIconPath(componentType.disableIcon));
        checkBox.setNormalIconUrl(resolveIconPath(componentType.normalIcon));
        checkBox.setHighlightIconUrl(resolveIconPath(componentType.highlightIcon));
        checkBox.setTitle(componentType.title);
        checkBox.setEnable(componentType.enable);
        checkBox.setEffectKey(componentType.effectKey);
        checkBox.setMaxValues(componentType.maxValue);
        checkBox.setMinValues(componentType.minValue);
        checkBox.setOnEventCallback(checkBoxStr -> onCheckBoxEvent(checkBoxStr));
        // The value is set after the range and the callback are set.
        checkBox.setValue(componentType.value);
        panel.addView(checkBox);
        componentMap.put(componentType.id, checkBox);
    }

    private void onCheckBoxEvent(String checkBoxStr) {
        presenter.setGameWithJson(recordModel.currentGameID, checkBoxStr);
    }


    // ==================== 辅助方法 ====================

    private String getRootPath() {
        // Gives the directory that holds the current expression file, with a trailing slash.
        // Example: "/data/fx/pack/main.lua" gives "/data/fx/pack/".
        File file = new File(recordModel.mExpressionPath);
        return file.getParent() + "/";
    }

    private String resolveIconPath(String iconPath) {
        // Empty icon paths, as StringUtils judges them, are returned unchanged, so they are not
        // turned into a bare directory path. Otherwise "icon.png" with the example above becomes
        // "/data/fx/pack/icon.png".
        if (StringUtils.isEmpty(iconPath)) {
            return iconPath;
        }
        return getRootPath() + iconPath;
    }

    public void clearRightPanel() {
        if (rightPanel != null) {
            rightPanel.removeAllViews();
        }
        // Only the right panel's views are removed here; componentMap keeps their entries.
        resetRecordState();
    }

    private void refreshMusicEntry() {
        // Each step is null-checked because this runs up to 1.5 s after it is posted, through
        // musicUpdateTask.
        if (recordModel != null && recordModel.recordComponentManager != null
                && recordModel.recordComponentManager.getComponent("MusicEntryComponent") != null) {
            ((MusicEntryComponent) recordModel.recordComponentManager
                    .getComponent("MusicEntryComponent")).restoreMusicConfig();
        }
    }

    public void resetRecordState() {
        // If the speed bar component is not registered, the method returns before any model flag,
        // the music, the preview or the filter is touched.
        if (recordModel.recordComponentManager.getComponent("SpeedBarComponent") == null) {
            return;
        }
        ((SpeedBarComponent) recordModel.recordComponentManager.getComponent("SpeedBarComponent"))
                .refreshSpeedBar();
        // Enables capture, touch, focus, the music button and the preview button again, and clears
        // the capture hint.
        recordModel.captureBtnEnable = true;
        recordModel.captureBtnEnableHint = "";
        recordModel.touchEnable = true;
        recordModel.focusEnable = true;
        recordModel.musicBtnEnable = true;
        recordModel.previewBtnEnable = true;
        if (recordModel.isExpressionProcessing) {
            // While an expression is still being processed, the music restore is delayed 1500 ms
            // and the processing flag is cleared. cancelPendingUpdate can still drop the delayed
            // task.
            mainHandler.postDelayed(musicUpdateTask, 1500);
            recordModel.isExpressionProcessing = false;
        } else {
            ((MusicEntryComponent) recordModel.recordComponentManager
                    .getComponent("MusicEntryComponent")).restoreMusicConfig();
        }
        // When there are no recorded break points (count <= 0), the preview is shown again and
        // both tab selections go back to 0.
        if (tv.athena.core.axis.ServiceAxis.getService(ISmallVideoCore.class).getRecordBreakPoints() <= 0) {
            ((RecordPreviewComponent) recordModel.recordComponentManager
                    .getComponent("RecordPreviewComponent")).setPreviewVisible(true);
            recordModel.tempSelectedTabInEP = 0;
            recordModel.selectedTabInEP = 0;
        }
        recordModel.captureMaxTimeEnable = true;
        ((RecordFilterComponent) recordModel.recordComponentManager
                .getComponent("RecordFilterComponent")).setFilterDisabled(true, () -> {
        });
    }


    /**
     * 取消延迟音乐任务
     */
    public void cancelPendingUpdate() {
        // Drops only the delayed music restore; other posted tasks stay queued.
        mainHandler.removeCallbacks(musicUpdateTask);
    }

    public void releaseComponents() {
        // Calls onReset on every control in the map. The views stay in their panels and the map is
        // not cleared.
        Iterator iterator = componentMap.values().iterator();
        while (iterator.hasNext()) {
            ((DynamicBaseComponent) iterator.next()).onReset();
        }
    }

    public void onShow() {
    }

    public void onHide() {
    }
}
