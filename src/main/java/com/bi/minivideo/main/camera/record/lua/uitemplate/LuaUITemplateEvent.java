/*
 * Defines the numeric event codes and the payload classes for a UI template driven by Lua scripts.
 * LuaUITemplateListener compares a LuaEvent's code with these constants and deserializes the JSON
 * content into TemplateInit, TemplateUpdate or TemplateDestroy. The init and update payloads carry
 * panels as lists of LuaComponentType. WebComponent is a component that also holds a WebCMD parsed
 * from its cmd map, so it can act on data sent in from a web page.
 */
package com.bi.minivideo.main.camera.record.lua.uitemplate;


import com.duowan.minivideo.main.camera.record.lua.uitemplate.LuaComponentType;
import com.duowan.minivideo.main.camera.record.lua.LuaEvent;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.List;

/**
 * LUA UI 事件
 */
@DontProguardClass
public class LuaUITemplateEvent {
    /**
     *  InitMessage 初始化事件接收
     */
    public static final int TEMPLATE_INIT = 2000 + 1;

    /**
     * UpdateMessage 组件数据更新事件接收
     */
    public static final int TEMPLATE_UPDATE = 2000 + 2;

    /**
     *  TemplateDestroy 组件释放消息
     */
    public static final int TEMPLATE_DESTROY = 2000 + 3;

    /**
     * 数据事件
     */
    public static final int TEMPLATE_DATA = 2000 + 4;

    /**
     * 发送事件
     */
    public static final int TEMPLATE_SENDEVENT = 2999;


    /**
     * 刷新消息内容
     *  可以操作InitMessage中的所有组件内容，都是非全量传值，所以只需要传UPDATE组件位置和组件类型，其他字段可选传
     */
    @DontProguardClass
    public static final class TemplateUpdate extends LuaEvent {
        /**
         * 右侧Y轴组件列表（S30Y/S30X/S49）
         */
        public List<LuaComponentType> rootPanel;

        /**
         * 特效面板（C60）
         */
        public List<LuaComponentType> leftPanel;

        /**
         * 底部X轴组件列表（S49）
         */
        public List<LuaComponentType> toolsPanel;

        /**
         * 数据埋点信息
         */
        public List<LuaComponentType> dataEvent;
    }

    /**
     * A component whose cmd map has been parsed into a WebCMD. It is built only through
     * parseComponent, so a WebComponent made that way always has a non-null webCMD.
     */
    @DontProguardClass
    public static final class WebComponent extends LuaComponentType {

        /**
         * WebCMD 命令Cmd，处理本地JS Cmd
         */
        public WebCMD webCMD;

        /**
         * Builds a WebComponent from a plain component by copying each listed field across by
         * direct assignment. It returns null when cmd does not form a valid WebCMD, so callers
         * must check for null before using the result. The cmd map must be non-null, because
         * parseWebCMD reads from it without a check.
         */
        public static WebComponent parseComponent(LuaComponentType component) {
            WebCMD webCMD = WebCMD.parseWebCMD(component.cmd);
            // A null result means the action and file type failed validation and did not match the
            // legacy "getBitmapData" form. The component is logged and dropped.
            if (webCMD == null) {
                MLog.error("LuaUITemplate", "Parse WebCMD Error! %s ", component.cmd);
                return null;
            }

            // The WebCMD is parsed before any copying, so no partly filled WebComponent is built
            // for an invalid command.
            WebComponent webComponent = new WebComponent();
            webComponent.component = component.component;
            webComponent.id = component.id;
            webComponent.normalIcon = component.normalIcon;
            webComponent.disableIcon = component.disableIcon;
            webComponent.highlightIcon = component.highlightIcon;
            webComponent.title = component.title;
            webComponent.enable = component.enable;
            webComponent.valueType = component.valueType;
            webComponent.value = component.value;
            webComponent.effectKey = component.effectKey;
            webComponent.maxValue = component.maxValue;
            webComponent.minValue = component.minValue;
            webComponent.hint = component.hint;
            webComponent.url = component.url;
            webComponent.items = component.items;

            // 单独添加
            webComponent.webCMD = webCMD;
            return webComponent;
        }
    }

    @DontProguardClass
    public static final class Button extends LuaComponentType {
        // Button组件在LuaComponentType中

    }

    @DontProguardClass
    public static final class Slider extends LuaComponentType {

        // Slider组件在LuaComponentType中

    }

    /**
     * Adds no members, so it differs from LuaComponentType only in its runtime type.
     */
    @DontProguardClass
    public static final class BaseComponent extends LuaComponentType {

    }

    /**
     * Like BaseComponent, it declares nothing of its own and carries only the inherited component
     * fields.
     */
    @DontProguardClass
    public static final class SingleTouch extends LuaComponentType {

    }

    /**
     * 初始化消息
     */
    @DontProguardClass
    public static final class TemplateInit extends LuaEvent {

        /**
         * 右侧Y轴组件列表（S49）
         */
        public List<LuaComponentType> rootPanel;

        /**
         * 特效面板（C60）
         */
        public List<LuaComponentType> leftPanel;

        /**
         * 底部X轴组件列表（C60）
         */
        public List<LuaComponentType> toolsPanel;

        /**
         * 提示文字
         */
        public String exclusiveTag;

        /**
         * 组件背景图（新手引导）
         */
        public String thumbImage;

        /**
         * 组件背景色（新手引导）
         */
        public String thumbColor;

        /**
         * 组件渐变时间（新手引导）
         */
        public float fadeoutDuration = 0.0f;

        /**
         * 新手引导无文字提示展示时间
         */
        public float durationMS = 0.0f;

        /**
         * 限制引导次数
         */
        public int limitCount = 0;

        /**
         * 特效作用范围，默认局部特效（新手引导）
         */
        public boolean globalEffect = false;

    }

    /**
     * 释放LUA 所有控件
     */
    @DontProguardClass
    public static final class TemplateDestroy extends LuaEvent {
    }
}
