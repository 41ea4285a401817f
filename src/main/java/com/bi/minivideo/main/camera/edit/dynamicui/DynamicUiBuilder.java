/*
 * Builds the effect-editing controls from a JSON UI template and tracks them for later lookup and
 * reset. parseUiConfig reads and parses the template on an io thread, unless the effect item
 * already holds it. On the main thread, applyTemplate then replaces the current components with
 * new ones for the root, tools and left panels and copies template settings onto the effect item.
 * replaceGlobalWebResources then applies cached global resource values, copying the effect
 * directory first when a web icon is involved. Components come from a ComponentPool when one is
 * stored, and clearComponents hands them back to it. Context, root container and both panels must
 * be set before parsing, because applyTemplate and clearComponents use them without null checks.
 */
package com.bi.minivideo.main.camera.edit.dynamicui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.util.FileCopier;
import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.camera.component.Button;
import com.bi.minivideo.main.camera.component.CheckBox;
import com.bi.minivideo.main.camera.component.ColorSlider;
import com.bi.minivideo.main.camera.component.DynamicBaseComponent;
import com.bi.minivideo.main.camera.component.EditText;
import com.bi.minivideo.main.camera.component.FontEditText;
import com.bi.minivideo.main.camera.component.LuaLinearLayoutPanel;
import com.bi.minivideo.main.camera.component.RadioGroup;
import com.bi.minivideo.main.camera.component.SinglePointComponent;
import com.bi.minivideo.main.camera.component.Slider;
import com.bi.minivideo.main.camera.component.TouchView;
import com.bi.minivideo.main.camera.component.WebIcon;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.bi.minivideo.main.camera.edit.globalres.IGlobalResource;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.duowan.minivideo.main.camera.record.lua.uitemplate.LuaComponentType;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.google.gson.JsonParser;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import tv.athena.core.axis.ServiceAxis;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicUiBuilder {

    /**
     * Directory of the UI config file with a trailing slash, e.g. "/a/b/ui.json" gives "/a/b/".
     * Relative icon paths, thumbImage and RadioGroup items are resolved against it.
     */
    private String rootPath;
    private Context context;
    private ViewGroup rootContainer;
    private LuaLinearLayoutPanel leftPanel;
    private LuaLinearLayoutPanel toolsPanel;

    private LocalEffectItem effectItem;
    private DynamicBaseComponent.OnConfigCallback configCallback;
    /**
     * Components currently on screen, in creation order. findComponent and notifyComponents walk
     * this list, and clearComponents empties it into componentPool.
     */
    private List<DynamicBaseComponent> components = new ArrayList<>();
    /**
     * Holds released components so that rebuilding a template can reuse views of the same class
     * instead of constructing new ones.
     */
    private ComponentPool componentPool = new ComponentPool();

    public DynamicUiBuilder(){
        // inputHistory is static on FontEditText, so each new builder wipes any history left by
        // earlier builders.
        FontEditText.inputHistory.clear();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRootContainer(ViewGroup container) {
        this.rootContainer = container;
    }

    public void setLeftPanel(LuaLinearLayoutPanel leftPanel) {
        this.leftPanel = leftPanel;
    }

    public void setToolsPanel(LuaLinearLayoutPanel toolsPanel) {
        this.toolsPanel = toolsPanel;
    }

    public void parseUiConfig(@NonNull LocalEffectItem localEffectItem, DynamicBaseComponent.OnConfigCallback callback) {
        // With an empty path nothing is read or built, and the callback is never called.
        if (TextUtils.isEmpty(localEffectItem.uiConfigPath)) {
            MLog.error("DynamicUiConfigParser", "parse jsonPath is empty");
            return;
        }

        // subscribeOn applies to the whole upstream, so both doOnNext steps run on the
        // Schedulers.io() thread. Only subscribe runs on the main thread.
        Observable.just(localEffectItem)
                .doOnNext(effect -> {
                    // The parsed template is cached on the item, so parsing the same item again
                    // skips the file read; a read or parse failure goes to the error handler
                    // below.
                    if (effect.mTemplateData == null) {
                        effect.mTemplateData = readTemplateInit(localEffectItem);
                        MLog.info("DynamicUiConfigParser","Read Effect Init File Success");
                    } else {
                        MLog.info("DynamicUiConfigParser","Skip read Effect File!");
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(effect -> {
                    // These fields must be set before applyTemplate runs, because the add methods
                    // read configCallback, effectItem and rootPath while they build components.
                    configCallback = callback;
                    effectItem = effect;
                    rootPath = new File(localEffectItem.uiConfigPath).getParent() + "/";
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(effect -> {
                    MLog.info("DynamicUiConfigParser", "Start Add Lua Components");
                    applyTemplate(effect);
                    MLog.info("DynamicUiConfigParser", "Add Lua Components Finish!!");
                    // Runs after applyTemplate because it reads the item's global resource list,
                    // which includes the FontEditText and WebIcon components registered while the
                    // panels were built.
                    replaceGlobalWebResources();
                    // Called as soon as the components exist. The web resource step finishes later
                    // on its own, and it reports a copied effect directory through
                    // onChangeWebResourceFile.
                    configCallback.onParseFinish();
                }, e -> {
                    // The builder is reset on failure, so onTouchAction sends nothing and no later
                    // web-resource callback fires until a parse succeeds.
                    clearComponents();
                    effectItem = null;
                    configCallback = null;
                    MLog.error("DynamicUiConfigParser", "parseUiConfig Error!", e);
                });
    }

    public void setFontSize(int fontSize){
        // Applies only to the first FontEditText in the list; does nothing when the template has
        // none.
        FontEditText fontEditText = findComponent(FontEditText.class);
        if(fontEditText != null){
            fontEditText.setFontSize(fontSize);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends DynamicBaseComponent> T findComponent(Class<T> componentClass) {
        for (DynamicBaseComponent component : components) {
            if (componentClass.isInstance(component)) {
                return (T) component;
            }
        }
        return null;
    }

    /**
     * ****************************** Start parse Resource ********************************
     */

    private LuaUITemplateEvent.TemplateInit readTemplateInit(LocalEffectItem localEffectItem) throws IOException {
        MLog.info("DynamicUiConfigParser", "Read Effect Init File");

        File file = new File(localEffectItem.uiConfigPath);
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            // The file is parsed as a JSON tree and turned back into a string for GsonUtil. A root
            // that is not a JSON object makes getAsJsonObject throw. The reader is closed in
            // finally on every path.
            return GsonUtil.fromJson(new JsonParser().parse(reader).getAsJsonObject().toString(), LuaUITemplateEvent.TemplateInit.class);
        } finally {
            FileUtil.safeClose(reader);
        }
    }

    private void applyTemplate(LocalEffectItem effectItem) {

        LuaUITemplateEvent.TemplateInit mTemplateData = effectItem.mTemplateData;

        // Old commands and components are cleared first, so nothing from a previously applied
        // template stays on screen or in the list.
        effectItem.clearGlobalCmd();

        clearComponents();

        StringBuilder effectKeys = new StringBuilder();
        // Panels are filled in the order root, tools, left. The int passed along is 0 for root and
        // left and 1 for tools, and some components use it as their direction.
        if (mTemplateData.rootPanel != null) {
            for (LuaComponentType component : mTemplateData.rootPanel) {
                addComponent(component, rootContainer, 0);
                effectKeys.append(component.effectKey).append("_");
            }
        }
        if (mTemplateData.toolsPanel != null) {
            for (LuaComponentType component : mTemplateData.toolsPanel) {
                addComponent(component, toolsPanel, 1);
                effectKeys.append(component.effectKey).append("_");
            }
        }
        // The left panel is shown only when it has entries. INVISIBLE keeps its layout space
        // instead of collapsing it.
        if (!FP.empty(mTemplateData.leftPanel)) {
            leftPanel.setVisibility(View.VISIBLE);
            for (LuaComponentType component : mTemplateData.leftPanel) {
                addComponent(component, leftPanel, 0);
                effectKeys.append(component.effectKey).append("_");

            }
        } else {
            leftPanel.setVisibility(View.INVISIBLE);
        }

        // Drops the trailing separator: keys "a" and "b" give "a_b". A null effectKey is appended
        // as "null".
        if (effectKeys.length() > 0) {
            effectKeys.deleteCharAt(effectKeys.length() - 1);
        }
        // The statistics event is sent only when the context is an EditActivity; key4 carries the
        // joined effect keys.
        if (context instanceof EditActivity) {
            HashMap<String, String> value = new HashMap<String, String>();
            value.put("key1", String.valueOf(((EditActivity) context).dispatchInitialized()));
            value.put("key2", String.valueOf(((EditActivity) context).showGoToSettingsDialog()));
            value.put("key3", String.valueOf(effectItem.info.id));
            value.put("key4", effectKeys.toString());

            ServiceAxis.AxisServices.getService(IHiidoStatisticCore.class)
                    .sendEventStatistic(LoginHelper.getUid(), "20320", "0004", value);
        }

        //COPY允许写入的参数
        effectItem.limitCount = mTemplateData.limitCount;
        // These template values always overwrite the item's fields, even when the template leaves
        // them at their defaults.
        effectItem.durationMS = mTemplateData.durationMS;
        effectItem.fadeoutDuration = mTemplateData.fadeoutDuration;
        effectItem.globalEffect = mTemplateData.globalEffect;

        // exclusiveTag is replaced only when the template gives one; otherwise the item keeps its
        // earlier value.
        if (!StringUtils.isEmpty(mTemplateData.exclusiveTag)) {
            effectItem.exclusiveTag = mTemplateData.exclusiveTag;
        }
        if (!StringUtils.isEmpty(mTemplateData.thumbColor)) {          //16进制颜色值
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB". A bad string
            // throws IllegalArgumentException, which is logged, and signColor keeps its previous
            // value.
            try {
                effectItem.signColor = Color.parseColor(mTemplateData.thumbColor);
            } catch (IllegalArgumentException error) {
                MLog.error("DynamicUiConfigParser", "parseUiConfig parseColor error, thumbColor=" + mTemplateData.thumbColor);
            }
        }
        if (!StringUtils.isEmpty(mTemplateData.thumbImage)) {          //背景图片地址
            // The image path is relative to the template directory: "thumb.png" with rootPath
            // "/a/b/" gives "/a/b/thumb.png".
            effectItem.signIconPath = rootPath + mTemplateData.thumbImage;
        }

    }


    /**
     * 替换特效的全局资源, 含网页资源时先拷贝特效目录
     */
    private void replaceGlobalWebResources() {
        // A local copy, so the asynchronous chain below keeps working on this item even if the
        // field is cleared later by a failed parse.
        LocalEffectItem localEffectItem = effectItem;
        if (localEffectItem == null) {
            return;
        }

        List<IGlobalResource> list = localEffectItem.getGlobalResources();
        if (list == null || list.isEmpty()) {
            MLog.info("DynamicUiConfigParser", "No Need Replace Web Global Resource!");
            return ;
        }

        List<IGlobalResource> webGlobalResources = new ArrayList<>();
        boolean needCopyEffect = false;
        // Entries with no cached value are skipped. Non-web entries are updated at once on the
        // calling thread. WebIcon entries are collected and updated only after the optional
        // directory copy.
        for (IGlobalResource globalResource : list) {
            // 组装替换列表
            Object resource = GlobalResourceManager.getInstance().get(globalResource.getGlobalResourceKey());
            if (resource == null) {
                continue;
            }
            if (globalResource instanceof WebIcon) {
                webGlobalResources.add(globalResource);
                needCopyEffect = true;
            } else {
                globalResource.updateGlobalResource(localEffectItem, resource);
            }
        }

        File srcEffectDir = new File(localEffectItem.effectPath);
        File unzipEffectDir = new File(localEffectItem.unzipPath);
        // Returns before the web entries are touched, but any non-web entries above have already
        // been updated.
        if (!unzipEffectDir.exists()) {
            MLog.error("DynamicUiConfigParser", "replaceGlobalWebResource effectDir == null, effect_path="
                    + localEffectItem.effectPath);
            return;
        }
        File effectPathCacheRoot = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(),
                "bi/.effect/web_effect");
        // The millisecond suffix gives each call its own copy directory under the web_effect cache
        // root.
        File effectPathCacheDir = new File(effectPathCacheRoot,
                unzipEffectDir.getName() + "_" + System.currentTimeMillis());

        boolean finalNeedCopyEffect = needCopyEffect;
        // The directory copy runs on an io thread. Each web resource is then updated on the main
        // thread, and toList waits for all of them before the success callback runs; an exception
        // anywhere goes to the failure logger.
        Observable.just(needCopyEffect)
                .observeOn(Schedulers.io())
                .map(aBoolean -> {
                    // 拷贝文件夹
                    if (aBoolean) {
                        FileCopier.copyDirectory(unzipEffectDir.getAbsolutePath(),
                                effectPathCacheDir.getAbsolutePath());
                        // effectPath is pointed at the folder with the original effect folder's
                        // name inside the copy, e.g. "<copy>/fx" when effectPath ended in "fx".
                        localEffectItem.effectPath = new File(effectPathCacheDir, srcEffectDir.getName()).getAbsolutePath();
                        MLog.info("DynamicUiConfigParser", "Changed EffectItem dir:%s", localEffectItem.effectPath);
                    } else {
                        MLog.info("DynamicUiConfigParser", "Need Not changed effect DIR!", localEffectItem.effectPath);
                    }
                    return webGlobalResources;
                })
                .flatMapIterable(iGlobalResources -> iGlobalResources)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                        globalResource -> {
                            // The value is looked up again at this point instead of reusing the
                            // first lookup; a missing value is logged and that resource is
                            // skipped.
                            Object resource = GlobalResourceManager.getInstance().get(globalResource.getGlobalResourceKey());
                            if(resource == null){
                                MLog.warn("DynamicUiConfigParser", "Failed to fetch global Resource %s", globalResource.getGlobalResourceKey());
                                return;
                            }
                            MLog.info("DynamicUiConfigParser", "Update Resource %s -> %s ", globalResource.getGlobalResourceKey(), resource);
                            globalResource.updateGlobalResource(localEffectItem, resource);
                        }
                )
                .toList()
                .subscribe(
                        globalResources -> {
                            MLog.warn("DynamicUiConfigParser", "Replace Global Web Resource Success!");
                            // needCopyEffect is true exactly when at least one WebIcon had a
                            // cached value, which is when the effect directory was copied.
                            if(finalNeedCopyEffect && configCallback != null){
                                configCallback.onChangeWebResourceFile();
                            }
                        }
                        , throwable -> MLog.warn("DynamicUiConfigParser", "Replace Global Web Resources Failed %s", Log.getStackTraceString(throwable))
                );
    }

    // ------------------------Component------------------

    private void addComponent(LuaComponentType component, ViewGroup viewGroup, int type) {
        // Dispatch is by the component string of the template entry. Unknown names add nothing,
        // and a "Web" entry that cannot be parsed into a WebComponent is skipped.
        if("Button".equals(component.component)) {
            addButton(component, viewGroup);
        }else if("Slider".equals(component.component)) {
            addSlider(component, viewGroup, type);
        }else if("RadioGroup".equals(component.component)) {
            addRadioGroup(component, viewGroup, type);
        }else if("TouchView".equals(component.component)){
            addTouchView(component, viewGroup);
        }else if("SingleTouch".equals(component.component)){
            addSinglePointComponent(component, viewGroup);
        }else if("ColorSlider".equals(component.component)){
            addColorSlider(component, viewGroup, type);
        }else if("CheckBox".equals(component.component)){
            addCheckBox(component, viewGroup, type);
        }else if("Text".equals(component.component)) {
            addEditText(component, viewGroup, type);
        }else if("FontText".equals(component.component)){
            addFontEditText(component, viewGroup);
        }else if("Web".equals(component.component)){
            LuaUITemplateEvent.WebComponent webComponent = LuaUITemplateEvent.WebComponent.parseComponent(component);
            if (webComponent == null) {
                return;
            }
            addWebIcon(webComponent, viewGroup, type);
        }
    }

    @NonNull
    private <T extends DynamicBaseComponent> T createComponent(Class<T> componentClass){
        DynamicBaseComponent component = componentPool.takeComponent(componentClass);
        if(component != null){
            MLog.info("DynamicUiConfigParser", "Hit Cache Component %s", component);
            return (T)component;
        }else {
            try {
                return componentClass.getConstructor(Context.class).newInstance(context);
            } catch (Throwable e) {
                MLog.error("DynamicUiConfigParser", "NewInstance Component Failed!", e);
                throw new IllegalStateException(e);
            }
        }
    }

    private void addButton(LuaComponentType component, ViewGroup viewGroup) {
        // Each add method follows one pattern: obtain a component, copy the template fields onto
        // it, add it to the target panel, and record it in components so it can be found and
        // released later.
        Button button = createComponent(Button.class);
        button.type = component.id;
        button.setDisableIconUrl(resolvePath(component.disableIcon));
        button.setNormalIconUrl(resolvePath(component.normalIcon));
        button.setHighlightIconUrl(resolvePath(component.highlightIcon));
        button.setTitle(component.title);
        button.setEnable(component.enable);
        button.setEffectKey(component.effectKey);
        button.setOnConfigCallback(configCallback);
        button.componentId = component.component;
        viewGroup.addView(button);
        components.add(button);
    }

    private void addSlider(LuaComponentType component, ViewGroup viewGroup, int type) {
        Slider slider = createComponent(Slider.class);
        slider.type = component.id;
        slider.setDisableIconUrl(resolvePath(component.disableIcon));
        slider.setNormalIconUrl(resolvePath(component.normalIcon));
        slider.setHighlightIconUrl(resolvePath(component.highlightIcon));
        slider.setTitle(component.title);
        slider.setEnable(component.enable);
        slider.setEffectKey(component.effectKey);
        slider.setValueType(component.valueType);
        slider.setMaxValues(component.maxValue);
        slider.setMinValues(component.minValue);
        slider.setValue(component.value);
        // The panel type becomes the slider's direction: 1 for the tools panel, 0 otherwise.
        slider.setDirection(type);
        slider.setOnConfigCallback(configCallback);
        slider.componentId = component.component;
        viewGroup.addView(slider);
        components.add(slider);
    }

    private void addRadioGroup(LuaComponentType component, ViewGroup viewGroup, int type) {
        RadioGroup radioGroup = createComponent(RadioGroup.class);
        radioGroup.type = component.id;
        radioGroup.setRootPath(rootPath);
        radioGroup.setDisableIconUrl(resolvePath(component.disableIcon));
        radioGroup.setNormalIconUrl(resolvePath(component.normalIcon));
        radioGroup.setHighlightIconUrl(resolvePath(component.highlightIcon));
        radioGroup.setSeleters(component.items);
        radioGroup.setTitle(component.title);
        radioGroup.setEnable(component.enable);
        radioGroup.setEffectKey(component.effectKey);
        radioGroup.setValueType(component.valueType);
        radioGroup.setDirection(type);
        radioGroup.setOnConfigCallback(configCallback);
        radioGroup.componentId = component.component;
        viewGroup.addView(radioGroup);
        components.add(radioGroup);
    }

    private void addTouchView(LuaComponentType component, ViewGroup viewGroup) {
        TouchView touchView = createComponent(TouchView.class);
        touchView.setValueType(component.valueType);
        touchView.setMaxValues(component.maxValue);
        touchView.setMinValues(component.minValue);
        touchView.setEffectKey(component.effectKey);
        touchView.setOnConfigCallback(configCallback);
        touchView.componentId = component.component;
        viewGroup.addView(touchView);
        components.add(touchView);
    }

    private void addSinglePointComponent(LuaComponentType component, ViewGroup viewGroup){
        SinglePointComponent singlePoint = createComponent(SinglePointComponent.class);
        singlePoint.setDisableIconUrl(resolvePath(component.disableIcon));
        singlePoint.setNormalIconUrl(resolvePath(component.normalIcon));
        singlePoint.setHighlightIconUrl(resolvePath(component.highlightIcon));
        singlePoint.setEffectKey(component.effectKey);
        singlePoint.type = component.id;
        singlePoint.setEnable(component.enable);
        singlePoint.setTitle(component.title);
        singlePoint.setValueType(component.valueType);
        singlePoint.setMaxValues(component.maxValue);
        singlePoint.setMinValues(component.minValue);
        // Uses rootContainer as its target whichever panel the component itself is placed in.
        singlePoint.setTarget(rootContainer);
        singlePoint.setOnConfigCallback(configCallback);
        singlePoint.componentId = component.component;
        viewGroup.addView(singlePoint);
        components.add(singlePoint);
    }

    private void addColorSlider(LuaComponentType component, ViewGroup viewGroup, int type) {
        ColorSlider colorSlider = createComponent(ColorSlider.class);
        colorSlider.type = component.id;
        colorSlider.setDisableIconUrl(resolvePath(component.disableIcon));
        colorSlider.setNormalIconUrl(resolvePath(component.normalIcon));
        colorSlider.setHighlightIconUrl(resolvePath(component.highlightIcon));
        colorSlider.setTitle(component.title);
        colorSlider.setEnable(component.enable);
        colorSlider.setEffectKey(component.effectKey);
        colorSlider.setMaxValues(component.maxValue);
        colorSlider.setMinValues(component.minValue);
        colorSlider.setValue(component.value);
        colorSlider.setDirection(type);
        colorSlider.setOnConfigCallback(configCallback);
        colorSlider.componentId = component.component;
        viewGroup.addView(colorSlider);
        components.add(colorSlider);
    }

    private void addCheckBox(LuaComponentType component, ViewGroup viewGroup, int type) {
        CheckBox checkBox = createComponent(CheckBox.class);
        checkBox.type = component.id;
        checkBox.setDisableIconUrl(resolvePath(component.disableIcon));
        checkBox.setNormalIconUrl(resolvePath(component.normalIcon));
        checkBox.setHighlightIconUrl(resolvePath(component.highlightIcon));
        checkBox.setTitle(component.title);
        checkBox.setEnable(component.enable);
        checkBox.setEffectKey(component.effectKey);
        checkBox.setMaxValues(component.maxValue);
        checkBox.setMinValues(component.minValue);
        checkBox.setOnConfigCallback(configCallback);
        checkBox.setValue(component.value);
        checkBox.componentId = component.component;
        viewGroup.addView(checkBox);
        components.add(checkBox);
    }

    private void addEditText(LuaComponentType component, ViewGroup viewGroup, int type) {
        EditText editText = createComponent(EditText.class);
        editText.type = component.id;
        editText.setDisableIconUrl(resolvePath(component.disableIcon));
        editText.setNormalIconUrl(resolvePath(component.normalIcon));
        editText.setHighlightIconUrl(resolvePath(component.highlightIcon));
        editText.setEffectKey(component.effectKey);
        editText.setMaxValues(component.maxValue);
        editText.setMinValues(component.minValue);
        editText.setValueType(component.valueType);
        editText.setTitle(component.title);
        editText.setText(component.value);
        editText.setHint(component.hint);
        editText.setOnConfigCallback(configCallback);
        editText.setDirection(type);
        editText.componentId = component.component;
        viewGroup.addView(editText);
        components.add(editText);
    }

    private void addFontEditText(LuaComponentType component, ViewGroup viewGroup) {
        // Only accepted in the root panel; elsewhere the entry is logged and dropped.
        if (viewGroup != rootContainer) {
            MLog.error("DynamicUiConfigParser", "FontEditText only be added in rootPanel");
            return ;
        }
        FontEditText editText = createComponent(FontEditText.class);
        editText.type = component.id;
        editText.setDisableIconUrl(resolvePath(component.disableIcon));
        editText.setNormalIconUrl(resolvePath(component.normalIcon));
        editText.setHighlightIconUrl(resolvePath(component.highlightIcon));
        editText.setEffectKey(component.effectKey);
        editText.setMaxValues(component.maxValue);
        editText.setMinValues(component.minValue);
        editText.setValueType(component.valueType);
        editText.setCurEffectItem(effectItem);
        editText.globalResourceKey = component.getGlobalKey();
        editText.setTitle(component.title);
        editText.setHint(component.hint);
        editText.setInputRegex(component.inputRegex);
        editText.setOnConfigCallback(configCallback);
        editText.setValue(component.value);
        editText.componentId = component.component;
        ((ViewGroup)viewGroup.getParent()).addView(editText, editText.getAddLayoutParams());
        // Registration adds it to the item's global resources only when it has a non-empty global
        // resource key.
        registerGlobalResource(editText);
        components.add(editText);
    }

    private void addWebIcon(LuaUITemplateEvent.WebComponent component, ViewGroup viewGroup, int type) {
        WebIcon webIcon = createComponent(WebIcon.class);
        webIcon.type = component.id;
        webIcon.setDisableIconUrl(resolvePath(component.disableIcon));
        webIcon.setNormalIconUrl(resolvePath(component.normalIcon));
        webIcon.setHighlightIconUrl(resolvePath(component.highlightIcon));
        webIcon.setValueType(component.valueType);
        webIcon.setTitle(component.title);
        webIcon.setUrl(component.url);
        webIcon.setOnConfigCallback(configCallback);
        webIcon.setCmd(component.webCMD);
        webIcon.setCurEffectItem(effectItem);
        webIcon.componentId = component.component;
        viewGroup.addView(webIcon);
        registerGlobalResource(webIcon);
        components.add(webIcon);
    }

    /**
     * Adds the resource to the current effect item's list, which replaceGlobalWebResources reads
     * after the template is applied; a null resource or empty key is ignored.
     */
    private void registerGlobalResource(IGlobalResource globalResource){
        if(globalResource != null
                && !TextUtils.isEmpty(globalResource.getGlobalResourceKey())){
            MLog.info("DynamicUiConfigParser", "Add Global Resource %s", globalResource);
            effectItem.addGlobalResource(globalResource);
        }
    }

    // =====================ClearAndRecycleComponent=================
    public void clearComponents(){
        // Each component is released to the pool first, which detaches it from whatever parent
        // holds it and recycles it. The list and all three panels are then emptied, so views not
        // tracked in the list are removed too.
        for (DynamicBaseComponent component : components) {
            componentPool.releaseComponent(component);
        }
        components.clear();
        rootContainer.removeAllViews();
        leftPanel.removeAllViews();
        toolsPanel.removeAllViews();
        MLog.info("DynamicUiConfigParser", "Remove All components");
    }

    /**
     * Reports a touch on the video (0 down, 1 up) to the effect of the current template, as the
     * config value "touchAction" through the template's config callback.
     */
    public void onTouchAction(int action) {
        if (configCallback != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("touchAction", action);
            configCallback.onSendConfig(data);
        }
    }

    /**
     * Calls onReset on every component currently in the list; pooled components are not touched.
     */
    public void notifyComponents(){
        for (DynamicBaseComponent component : components) {
            component.onReset();
        }
    }

    /**
     * Only empties the pool, so later builds construct new instances; components now on screen
     * stay where they are.
     */
    public void recycleComponents(){
        componentPool.clear();
    }

    private String resolvePath(String path){
        // Null or empty paths are returned unchanged; any other path is prefixed with rootPath,
        // e.g. "icon.png" gives "/a/b/icon.png".
        if(StringUtils.isEmpty(path)){
            return path;
        }
        return rootPath + path;
    }
}
