/*
 * Declares the UI template message codes and the JSON payload types for them; their panels are
 * lists of LuaComponentType entries. The empty subclasses give component kinds their own types
 * without adding fields. WebComponent.parseComponent converts a generic component into a web
 * component. It does this by parsing the component's cmd map into a WebCMD and copying the common
 * fields.
 */
package com.duowan.minivideo.main.camera.record.lua.uitemplate;

import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;
import com.duowan.minivideo.main.camera.record.lua.LuaEvent;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.List;

@DontProguardClass
public class LuaUITemplateEvent {

    /**
     * All template codes lie above 1000, outside LuaGameEvent's game range, so
     * LuaGameEventListener never dispatches them.
     */
    public static final int TEMPLATE_INIT = 2001;
    public static final int TEMPLATE_UPDATE = 2002;
    public static final int TEMPLATE_DESTROY = 2003;
    /**
     * TEMPLATE_DATA and TEMPLATE_SENDEVENT have no branch in LuaUITemplateListener, so messages
     * with these codes reach no handler there.
     */
    public static final int TEMPLATE_DATA = 2004;
    public static final int TEMPLATE_SENDEVENT = 2999;

    @DontProguardClass
    public static final class TemplateInit extends LuaEvent {
        public String exclusiveTag;
        public String thumbColor;
        public String thumbImage;
        public float fadeoutDuration = 0.0F;
        public float durationMS = 0.0F;
        public int limitCount = 0; //最大拍摄个数
        public List<LuaComponentType> rootPanel;
        public List<LuaComponentType> leftPanel;
        public List<LuaComponentType> toolsPanel;
        public boolean globalEffect = false; // 特效为全局特效，与renderScene字段对应，与LuaComponentType中的 globalReplaceEnable无关
    }

    @DontProguardClass
    public static final class TemplateUpdate extends LuaEvent {
        public List<LuaComponentType> rootPanel;
        public List<LuaComponentType> leftPanel;
        public List<LuaComponentType> toolsPanel;
        /**
         * dataEvent is a fourth component list that TemplateInit does not carry.
         */
        public List<LuaComponentType> dataEvent;

    }

    @DontProguardClass
    public static final class TemplateDestroy extends LuaEvent {

    }

    @DontProguardClass
    public static final class BaseComponent extends LuaComponentType {

    }

    @DontProguardClass
    public static final class Button extends LuaComponentType {

    }

    @DontProguardClass
    public static final class Slider extends LuaComponentType {

    }

    @DontProguardClass
    public static final class WebComponent extends LuaComponentType {

        public WebCMD webCMD;

        /**
         * Returns null, after logging the raw cmd map, when WebCMD.parseWebCMD gives null. Callers
         * must check for null before using the result.
         */
        public static WebComponent parseComponent(LuaComponentType sourceComponent) {
            WebCMD webCMD = WebCMD.parseWebCMD(sourceComponent.cmd);
            if (webCMD == null) {
                MLog.error("LuaUITemplate", "Parse WebCMD Error! %s ", sourceComponent.cmd);
                return null;
            }
            // Only the listed fields are copied. globalReplaceEnable, effectTypeKey, inputRegex
            // and cmd keep their defaults, so the result's getGlobalKey returns "" and its cmd is
            // null. The items list is the same instance as the source's, so changes to one show in
            // the other.
            WebComponent webComponent = new WebComponent();
            webComponent.component = sourceComponent.component;
            webComponent.id = sourceComponent.id;
            webComponent.normalIcon = sourceComponent.normalIcon;
            webComponent.disableIcon = sourceComponent.disableIcon;
            webComponent.highlightIcon = sourceComponent.highlightIcon;
            webComponent.title = sourceComponent.title;
            webComponent.enable = sourceComponent.enable;
            webComponent.valueType = sourceComponent.valueType;
            webComponent.value = sourceComponent.value;
            webComponent.effectKey = sourceComponent.effectKey;
            webComponent.maxValue = sourceComponent.maxValue;
            webComponent.minValue = sourceComponent.minValue;
            webComponent.hint = sourceComponent.hint;
            webComponent.url = sourceComponent.url;
            webComponent.items = sourceComponent.items;
            webComponent.webCMD = webCMD;
            return webComponent;
        }
    }

    @DontProguardClass
    public static final class SingleTouch extends LuaComponentType {

    }
}
