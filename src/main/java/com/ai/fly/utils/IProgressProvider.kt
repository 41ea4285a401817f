package com.ai.fly.utils

/**
 * 时间百分比提供者
 *
 */
interface IProgressProvider {

    /**
     * 时间百分比提供者提供的进度权重
     */
    val radio: Int

    /**
     * 当前进度
     */
    val progress: Double

    /**
     * 开始
     */
    fun start()

    /**
     * 更新进度信息
     */
    fun updateProgress(progress: Int)

    /**
     * 释放计时器
     */
    fun release()
}
