package com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract

/** The item a single picker's user chose, with its index in the picker's items. */
interface OnItemSelectedListener {
    fun onItemSelected(index: Int, item: Any?)
}
