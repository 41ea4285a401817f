/*
 * Builds and removes the settings widgets of one effect at a time. setPanels must come before
 * applyEffectItem, because building takes its Context from the root container and always sets the
 * left panel's visibility. applyEffectItem first removes the previous widgets, then parses the
 * template JSON once per item and keeps it in mTemplateData, copies the template's settings onto
 * the item, and creates one component for each template entry. The created components, the current
 * item, the callback and the template folder (rootPath) are state shared by icon paths, lookups,
 * touch forwarding and clearComponents.
 */
package com.duowan.minivideo.main.camera.edit.dynamicui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.minivideo.main.camera.component.Button;
import com.duowan.minivideo.main.camera.component.CheckBox;
import com.duowan.minivideo.main.camera.component.ColorSlider;
import com.duowan.minivideo.main.camera.component.DynamicBaseComponent;
import com.duowan.minivideo.main.camera.component.EditText;
import com.duowan.minivideo.main.camera.component.FontEditText;
import com.duowan.minivideo.main.camera.component.RadioGroup;
import com.duowan.minivideo.main.camera.component.SinglePointComponent;
import com.duowan.minivideo.main.camera.component.Slider;
import com.duowan.minivideo.main.camera.component.TouchView;
import com.duowan.minivideo.main.camera.component.WebIcon;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.duowan.minivideo.main.camera.record.lua.uitemplate.LuaComponentType;
import com.duowan.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.google.gson.Gson;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The edit screen's settings UI of the chosen effect (its uiinfo.conf, a lua UI template): the
 * template's limits, duration, fade-out, exclusive tag and mark go to the effect item, and its
 * components (the lua widgets) are built into the screen's panels (root: over the video, left, and
 * tools), reporting to the brush panel's ConfigCallback.
 */
public class DynamicUiBuilder {
    private static final String TAG = "DynamicUiBuilder";

    /**
     * Every component now shown, in creation order (root, then tools, then left). findComponent
     * returns the first match in this order.
     */
    private final List<DynamicBaseComponent> components = new ArrayList<>();
    /**
     * Also used by onTouchAction. It stays set after clearComponents until the next
     * applyEffectItem.
     */
    private DynamicBaseComponent.ConfigCallback configCallback;
    private LocalEffectItem effectItem;
    /**
     * The template's folder with a trailing separator. For uiConfigPath /a/b/uiinfo.conf it is
     * /a/b/.
     */
    private String rootPath;
    private ViewGroup rootContainer;
    private ViewGroup leftPanel;
    private ViewGroup toolsPanel;

    public void setPanels(ViewGroup rootContainer, ViewGroup leftPanel, ViewGroup toolsPanel) {
        this.rootContainer = rootContainer;
        this.leftPanel = leftPanel;
        this.toolsPanel = toolsPanel;
    }

    /**
     * Shows the settings of an effect (the previous effect's go); an effect without a template
     * has none.
     */
    public void applyEffectItem(LocalEffectItem item, DynamicBaseComponent.ConfigCallback callback) {
        // The clear comes first, so a null or template-less item leaves the panels empty, while
        // effectItem and configCallback already hold the new values.
        clearComponents();
        effectItem = item;
        configCallback = callback;
        if (item == null || TextUtils.isEmpty(item.uiConfigPath)) {
            return;
        }
        try {
            // The parsed template stays on the item, so choosing the same effect again does not
            // read the file a second time.
            if (item.mTemplateData == null) {
                item.mTemplateData = readTemplateInit(item.uiConfigPath);
            }
        } catch (IOException | RuntimeException e) {
            MLog.error(TAG, "read ui template %s failed", e, item.uiConfigPath);
            return;
        }
        rootPath = new File(item.uiConfigPath).getParent() + File.separator;
        applyTemplate(item);
    }

    private static LuaUITemplateEvent.TemplateInit readTemplateInit(String path) throws IOException {
        // The reader is closed whether parsing succeeds or throws.
        try (Reader reader = new FileReader(path)) {
            return new Gson().fromJson(reader, LuaUITemplateEvent.TemplateInit.class);
        }
    }

    private void applyTemplate(LocalEffectItem item) {
        LuaUITemplateEvent.TemplateInit template = item.mTemplateData;
        item.clearGlobalCmd();
        item.limitCount = template.limitCount;
        item.durationMS = template.durationMS;
        item.fadeoutDuration = template.fadeoutDuration;
        item.globalEffect = template.globalEffect;
        // The exclusive tag, colour and mark image are overwritten only when the template gives
        // one, so an empty value keeps the item's current setting.
        if (!TextUtils.isEmpty(template.exclusiveTag)) {
            item.exclusiveTag = template.exclusiveTag;
        }
        if (!TextUtils.isEmpty(template.thumbColor)) {
            // An unparsable colour string is logged, and signColor keeps its old value.
            try {
                item.signColor = Color.parseColor(template.thumbColor);
            } catch (IllegalArgumentException e) {
                MLog.error(TAG, "thumbColor %s", template.thumbColor);
            }
        }
        if (!TextUtils.isEmpty(template.thumbImage)) {
            item.signIconPath = rootPath + template.thumbImage;
        }
        // Tools widgets get direction 1, and root and left widgets get 0. The order of these calls
        // sets the order in components.
        addComponents(template.rootPanel, rootContainer, 0);
        addComponents(template.toolsPanel, toolsPanel, 1);
        addComponents(template.leftPanel, leftPanel, 0);
        // With no left widgets the panel is made INVISIBLE rather than GONE, so it keeps its
        // layout space.
        leftPanel.setVisibility(template.leftPanel == null || template.leftPanel.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    /** direction: 1 for the tools panel (the widgets open to the left). */
    private void addComponents(List<LuaComponentType> list, ViewGroup panel, int direction) {
        // A template without this panel adds nothing to it.
        if (list == null) {
            return;
        }
        for (LuaComponentType type : list) {
            DynamicBaseComponent component = createComponent(type, direction);
            // Unknown component names, and Web entries whose parameters don't parse, are logged
            // and skipped, so the rest of the panel still builds.
            if (component == null) {
                MLog.warn(TAG, "unknown component %s", type.component);
                continue;
            }
            component.componentId = type.id;
            // Icon paths are resolved against the template folder before configure sets the
            // component's own values.
            component.setDisableIconUrl(resolvePath(type.disableIcon));
            component.setNormalIconUrl(resolvePath(type.normalIcon));
            component.setHighlightIconUrl(resolvePath(type.highlightIcon));
            component.setTitle(type.title);
            component.setEnable(type.enable);
            component.setEffectKey(type.effectKey);
            component.setValueType(type.valueType);
            component.setMaxValues(type.maxValue);
            component.setMinValues(type.minValue);
            component.setRootPath(rootPath);
            component.setOnConfigCallback(configCallback);
            configure(component, type, direction);
            // Each component is added to its panel and to components together, so clearComponents
            // can later take it off.
            panel.addView(component);
            components.add(component);
            // This check runs after configure, because a FontEditText receives its
            // globalResourceKey there. Components with a key are registered on the current item.
            if (!TextUtils.isEmpty(component.getGlobalResourceKey())) {
                effectItem.addGlobalResource(component);
            }
        }
    }

    private DynamicBaseComponent createComponent(LuaComponentType type, int direction) {
        android.content.Context context = rootContainer.getContext();
        // A switch on a String, so a template entry with no component name throws
        // NullPointerException.
        switch (type.component) {
            case "Button":
                return new Button(context);
            case "Slider":
                return new Slider(context);
            case "RadioGroup":
                return new RadioGroup(context);
            case "TouchView":
                return new TouchView(context);
            case "SingleTouch":
                return new SinglePointComponent(context);
            case "ColorSlider":
                return new ColorSlider(context);
            case "CheckBox":
                return new CheckBox(context);
            case "Text":
                return new EditText(context);
            case "FontText":
                return new FontEditText(context);
            case "Web":
                // The Web parameters are parsed here only as a check. configure parses them again
                // to read the url and command.
                return LuaUITemplateEvent.WebComponent.parseComponent(type) == null ? null : new WebIcon(context);
            default:
                return null;
        }
    }

    /** A component's own settings, once it has its keys, values and callback. */
    private void configure(DynamicBaseComponent component, LuaComponentType type, int direction) {
        if (component instanceof Slider) {
            ((Slider) component).setValue(type.value);
            ((Slider) component).setDirection(direction);
        } else if (component instanceof RadioGroup) {
            ((RadioGroup) component).setSeleters(type.items);
            ((RadioGroup) component).setDirection(direction);
        } else if (component instanceof SinglePointComponent) {
            ((SinglePointComponent) component).setTarget(rootContainer);
        } else if (component instanceof ColorSlider) {
            ((ColorSlider) component).setValue(type.value);
            ((ColorSlider) component).setDirection(direction);
        } else if (component instanceof CheckBox) {
            ((CheckBox) component).setValue(type.value);
        } else if (component instanceof EditText) {
            ((EditText) component).setText(type.value);
            ((EditText) component).setHint(type.hint);
            ((EditText) component).setDirection(direction);
        } else if (component instanceof FontEditText) {
            FontEditText text = (FontEditText) component;
            text.setCurEffectItem(effectItem);
            // The global key is set here, before addComponents checks getGlobalResourceKey.
            text.globalResourceKey = type.getGlobalKey();
            text.setHint(type.hint);
            text.setInputRegex(type.inputRegex);
            text.setValue(type.value);
        } else if (component instanceof WebIcon) {
            // Not null here, because createComponent builds a WebIcon only when this same parse
            // succeeds.
            LuaUITemplateEvent.WebComponent web = LuaUITemplateEvent.WebComponent.parseComponent(type);
            ((WebIcon) component).setUrl(web.url);
            ((WebIcon) component).setCmd(web.webCMD);
            ((WebIcon) component).setCurEffectItem(effectItem);
        }
    }

    private String resolvePath(String path) {
        // Null or empty paths pass through unchanged. Others are taken as relative to the template
        // folder, so "icon.png" becomes rootPath + "icon.png".
        return TextUtils.isEmpty(path) ? path : rootPath + path;
    }

    @SuppressWarnings("unchecked")
    public <T extends DynamicBaseComponent> T findComponent(Class<T> componentClass) {
        // A linear scan that returns the first instance of the class or a subclass, or null when
        // none is shown.
        for (DynamicBaseComponent component : components) {
            if (componentClass.isInstance(component)) {
                return (T) component;
            }
        }
        return null;
    }

    /** A touch on the video (down, move, up) goes to the effect as its config value "touchAction". */
    public void onTouchAction(int action) {
        // With no callback yet, the touch is dropped.
        if (configCallback != null) {
            // Each call sends a new map that holds only this one key.
            HashMap<String, Object> data = new HashMap<>();
            data.put("touchAction", action);
            configCallback.onParamsChanged(data);
        }
    }

    /** Takes the components off the screen. */
    public void clearComponents() {
        for (DynamicBaseComponent component : components) {
            // Each component is recycled before it is taken off its panel. One without a ViewGroup
            // parent is only recycled.
            component.recycle();
            if (component.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) component.getParent()).removeView(component);
            }
        }
        // Only the list is emptied. effectItem, configCallback and rootPath keep their values.
        components.clear();
    }
}
