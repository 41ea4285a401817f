/*
 * Records one add or delete of a layer for LayerManager's undo and redo stacks.
 */
package com.dralavo.davinci.editor.layers

data class LayerOpRecord(
    private val baseLayer: Layer,
    private val operate: Int
) {
    fun getLayer(): Layer = baseLayer
    fun getOperate(): Int = operate

    companion object {
        const val OP_ADD = 0
        const val OP_DELETE = 1
    }
}
