package com.dralavo.templatemaker.utils

/**
 * Gives the index range of visible items and whether there is any data.
 */
interface IFirstLastAlgorithm {
    /**
     * 获取第一个可见item的下标
     * @return 第一个可见item的下标
     */
    val firstVisibleItem: Int

    /**
     * 获取最后一个可见item的下标
     * @return 最后一个可见item的下标
     */
    val lastVisibleItem: Int

    /**
     * 数据是否为空
     * @return 是否为空
     */
    val isDataEmpty: Boolean
}
