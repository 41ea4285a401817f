/*
 * Builds a plain Dialog around a platform DatePicker, with a row of two text buttons above the
 * wheels, and docks the dialog's window at the bottom of the screen. Callers set the shown day and
 * the latest pickable day with DateEntity values, whose months run from 1 to 12, while DatePicker
 * counts months from 0, so each crossing adds or subtracts one. The listener may be set at any
 * time before confirm is tapped, because the click reads the field at that moment.
 */
package com.dorvarex.callme.framework.widget.picker

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnDateSelectedListener
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.entity.DateEntity

/**
 * A bottom dialog to pick a day: a cancel and a confirm button over the date wheels. Confirm hands the day to the
 * listener and closes the dialog; cancel only closes it.
 */
class DatingDateTimePicker(activity: Activity?) {
    private val dialog = Dialog(activity!!)
    private val datePicker = DatePicker(activity)
    val cancelTextView = TextView(activity).apply { text = activity!!.getString(android.R.string.cancel) }
    val confirmTextView = TextView(activity).apply { text = activity!!.getString(android.R.string.ok) }
    private var listener: OnDateSelectedListener? = null

    init {
        val bar = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(cancelTextView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // A zero-width spacer with weight 1 takes all the row's free width, which pushes
            // confirm to the far right.
            addView(LinearLayout(activity), LinearLayout.LayoutParams(0, 1, 1f))
            addView(confirmTextView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar)
            addView(datePicker)
        }
        dialog.setContentView(root)
        dialog.window?.setGravity(Gravity.BOTTOM)
        cancelTextView.setOnClickListener { dialog.dismiss() }
        confirmTextView.setOnClickListener {
            // DatePicker's month is 0-based, so a picked March (2) reaches the listener as 3; with
            // no listener set, confirm only closes the dialog.
            listener?.onItemSelected(datePicker.year, datePicker.month + 1, datePicker.dayOfMonth)
            dialog.dismiss()
        }
    }

    fun setSelectedDate(date: DateEntity) {
        datePicker.updateDate(date.year, date.month - 1, date.day)
    }

    fun setMaxDate(date: DateEntity) {
        datePicker.maxDate = date.toCalendar().timeInMillis
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    fun showPicker() {
        dialog.show()
    }
}
