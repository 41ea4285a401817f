/*
 * Data holder describing one right-side title-bar button: identifier, icon, image URL, title and
 * colours, state flags, badge, style and width. Of these fields,
 * CommonTitleFragment.setRightButton reads only img, title and color.
 */
package com.duowan.jswebview.web.ui;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RightBtnInfo {

    public static String STYLE_TASK = "task";
    public static String STYLE_TASK_DEFAULT = "task_default";

    /**
     * 按钮标识符
     */
    public int identifier;
    /**
     * 图标id
     */
    public int icon;
    /**
     * 按钮图片地址
     */
    public String img;
    /**
     * 标题
     */
    public String title;
    /**
     * 标题颜色
     */
    public int color;
    /**
     * 按钮状态(true 可以响应点击事件)
     */
    public boolean enable = true;
    /**
     * 按钮角标文字
     */
    public String badge;
    /**
     * false 没有选择效果 ， true 有选中未选中效果
     */
    public boolean selectable;
    /**
     * 按钮默认是否选中
     */
    public boolean selected;

    public String style;

    // false 按钮可见， true 按钮隐藏
    public boolean hidden = false;

    public int width;

    public String textColor; // 右侧按钮文字颜色

    public boolean changeColor = false;

    public int rightBarItemImgStyle;

    /**
     * Includes identifier, icon, title, badge, both selection flags, img and style; all other
     * fields are left out.
     */
    @Override
    public String toString() {
        return "[ identifier = " + identifier + ", icon = " + icon + ", title = " + title + ", badge = " + badge + ", selected =" + selected + ", selectable ="
                + selectable + ", img =" + img + ", stype" + style + "]";
    }

}
