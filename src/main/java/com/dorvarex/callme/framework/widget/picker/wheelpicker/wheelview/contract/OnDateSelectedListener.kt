package com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract

/** The date a picker's user confirmed; month runs from 1 to 12. */
fun interface OnDateSelectedListener {
    fun onItemSelected(year: Int, month: Int, day: Int)
}
