package com.duowan.minivideo.main.camera.record.lua.uitemplate;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;
import java.util.Map;

/**
 * Base for the component classes in LuaUITemplateEvent. Fields keep their initial values when a
 * key is absent.
 */
@DontProguardClass
public class LuaComponentType {

    public String component = ""; //组件类型, 目前支持 Button、 Slider、 SingleTouch
    public int id = 0; //唯一id, 样式面板类型为webpanel无效
    public String normalIcon = ""; //普通状态Icon
    public String disableIcon = ""; //禁用状态Icon
    public String highlightIcon = ""; //按下状态Icon
    public String title = ""; //标题
    public int enable = 1; //是否初始可用
    public String valueType = ""; //值类型
    public String value = ""; //初始值
    public String effectKey = ""; //SetValue对应的Key
    public String maxValue = ""; //最大值
    public String minValue = ""; //最小值
    public String hint = ""; //提示信息, 需要多次点击时该字段必填
    public String url = ""; //图片渲染要用的图片路径
    public List<Item> items; //web comnponent 必填段，包含组件的选择名字等信息
    public int globalReplaceEnable = 0; //renderScene 全局生效 key 是否为空 1：是 0：不是
    public String effectTypeKey = ""; //renderScene 全局生效 key
    /**
     * The JSON key is input_regex, not the field name.
     */
    @SerializedName("input_regex")
    public String inputRegex = ""; //输入值的格式校验

    /**
     * Protected so that WebComponent.parseComponent, in the same package, can read it.
     */
    public Map<String, Object> cmd; //用来解析生成不同类型的控件

    /**
     * Returns effectTypeKey only when globalReplaceEnable is exactly 1. Any other value gives "".
     */
    public String getGlobalKey() {
        return globalReplaceEnable == 1 ? effectTypeKey : "";
    }


    @DontProguardClass
    public static class Item {
        public String title = ""; //当前选项的名字 title
        public String image = ""; //点击之后切换的新的icon url
        public String value = ""; //当前选项的值
    }
}
