package com.bi.minivideo.main.camera.record.component.game;

import com.bi.minivideo.main.camera.record.component.IBaseRecordComponentApi;

/**
 * 管理游戏相关的Api
 */
public interface IRecordGameComponentApi extends IBaseRecordComponentApi {
    /**
     * 禁用 游戏入口
     */
    void disableExpressionBtn();

    /**
     * 启用 游戏入口
     */
    void enableExpressionBtn();

    /**
     * 设置游戏入口的可见性
     *
     * @param visible View 的可见性
     */
    void setExpressionVisible(int visible);
}
