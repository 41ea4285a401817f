/*
 * Three nested enums: scroll direction, scroll position within a list, and a follow or fan
 * relation state.
 */
package com.duowan.minivideo.constant;

public class Enums {

    //滑动方向
    public static enum SCROLL_DIR {
        NOT, DOWN, UP
    }

    //滑动位置
    public static enum SCROLL_POS {
        TOP, MID, BOTTOM
    }

    //用户关注和粉丝关系的枚举
    public static enum SUBSCRIBE {
        DEFAULT, NOT, YES
    }

}
