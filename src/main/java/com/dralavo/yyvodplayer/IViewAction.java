package com.dralavo.yyvodplayer;

import android.view.View;

/**
 * Click handlers for the player's overlay views; each receives the clicked view.
 */
public interface IViewAction {

    /**
     * 展示的播放or关闭图标的按钮点击
     *
     * @param view
     */
    void onStartClick(View view);

    /**
     * 错误情况下，播放中（包括暂停/播放和停止）下的图标
     *
     * @param view
     */
    void onErrorViewClick(View view);

    /**
     * 播放器的封面图或topview的关闭按钮
     *
     * @param view
     */
    void onThumbClick(View view);
}
