/*
 * Callback interface that receives a clicked item's position; ItemListDialog's click listener
 * calls it before dismissing.
 */
package com.bi.baseui.dialog

interface OnClickItemListener {

    fun onClickItem(position: Int)
}
