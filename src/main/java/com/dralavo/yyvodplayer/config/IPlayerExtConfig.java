package com.dralavo.yyvodplayer.config;

/**
 * Display and cache options supplied by the implementer.
 */
public interface IPlayerExtConfig {

    /**
     * @return true: 全屏视频，展现自适应屏幕大小视角
     *          false: 展现原视频区域
     */
    boolean getFullViewMode();

    int getCacheTime();
    /**
     * 视频显示模式
     */
    int getDisplayMode();

}
