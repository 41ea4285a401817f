package com.bi.baseui.viewpager;

/**
 * 用于指定是当前在那个位置
 */
public interface IPagerPosition {

    /**
     * 在某个位置
     */
    public void setPosition(int position);

    /**
     * 被选中事件
     */
    public void onSelected(int position);

    /**
     * 取消选中事件
     */
    public void onUnSelected(int position);

    /**
     * 滚动结束
     */
    public void onPageScrollComplete(int position);


}
