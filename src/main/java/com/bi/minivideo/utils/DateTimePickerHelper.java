/*
 * Supplies two helpers for NumberPicker dialogs: a formatter that pads single-digit values to two
 * digits, and a click listener that joins a date string with the picked hour and accepts it only
 * when it is not later than now. The listener's fields must be assigned before the dialog button
 * is clicked.
 */
package com.bi.minivideo.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.bi.minivideo.main.R;
import com.bi.utils.VideoTypeUtils;
import com.yy.mobile.util.TimeUtils;

public final class DateTimePickerHelper {

    public static class NumberFormatter implements NumberPicker.Formatter {

        @Override
        public String format(final int value) {
            String i = String.valueOf(value);
            // For example 7 becomes "07" and 12 stays "12".
            return (value < 10) ? "0" + i : i;
        }
    }

    public static class CheckPickerListener implements DialogInterface.OnClickListener {
        /**
         * hourView, dateText, picker and context are package-private and not set in this class, so
         * whoever creates the listener must assign all four before the first click.
         */
        TextView hourView;

        String dateText;

        NumberPicker picker;

        Context context;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The current time is turned into a formatted string and parsed back through the same
            // helper that parses the picked time.
            long currentTime = VideoTypeUtils.getTimeMillis(TimeUtils.getFormatTimeString(System.currentTimeMillis(), "year-mon-day hour:min:sec"));
            String pickerTime = String.valueOf(picker.getValue());
            if (picker.getValue() < 10) {
                pickerTime = "0" + pickerTime;
            }
            // The hour is padded the same way as in the formatter, so hour 9 gives dateText
            // followed by " 09:00:00".
            long timeDate = VideoTypeUtils.getTimeMillis(dateText + " " + pickerTime + ":00:00");
            // A later hour only shows a toast and leaves hourView unchanged; an hour equal to or
            // before now is written to hourView.
            if (timeDate > currentTime) {
                Toast.makeText(context, context.getString(R.string.str_set_invalid_date), Toast.LENGTH_SHORT).show();
            } else {
                hourView.setText(pickerTime);
            }
        }
    }
}
