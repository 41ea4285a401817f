/*
 * Plain holder for a title's display value and its two array positions.
 */
package com.duowan.minivideo.data.bean;

public class TitleInfo {
    public int mFstPos;//在title数组所在的位置
    public int mSecPos;//在item数组所在的位置
    public String mStrVal;//title对应的显示值
}
