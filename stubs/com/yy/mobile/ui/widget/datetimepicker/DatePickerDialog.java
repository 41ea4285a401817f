// Stand-in for the YY framework's date picker dialog (com.yy.mobile.ui.widget.datetimepicker): the answer it
// gives when a date is picked (month counted from 1).
package com.yy.mobile.ui.widget.datetimepicker;

public class DatePickerDialog {
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }
}
