package com.dralavo.davinci.editor.layers.listener

import com.dralavo.davinci.editor.layers.Layer
import com.dralavo.davinci.editor.layers.TextLayer

/**
 * 图层事件回调
 */
interface OnLayerOperateListener {
    /**
     * 删除按钮被点击
     *
     * @param layer 图层
     */
    fun onDeleteBtnClicked(layer: Layer)

    /**
     * 复制按钮被点击
     */
    fun onCopyBtnClicked(layer: Layer)

    /**
     * 编辑文字
     */
    fun onEditText(layer: TextLayer)
}
