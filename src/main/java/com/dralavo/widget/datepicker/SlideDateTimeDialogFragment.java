/*
 * Chains two platform dialogs. The DatePickerDialog's callback writes the date into a shared
 * Calendar and opens a TimePickerDialog, whose callback adds hour and minute and hands the
 * combined Date to the listener. Settings are held in plain fields set by newInstance, not in
 * arguments. The picked flag decides which cancel path reports: before a date is set, the
 * fragment's onCancel does; after that, the time dialog's cancel listener does.
 */
package com.dralavo.widget.datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date, then a time of day, starting from startDate; the result goes to the
 * SlideDateTimeListener, and onCancel when either step is dismissed.
 */
public class SlideDateTimeDialogFragment extends DialogFragment {

    private SlideDateTimeListener listener;
    private Date startDate;
    private Date minDate;
    private Date maxDate;
    private boolean indicatorSet;
    private boolean is24HourView;
    private int theme;
    private boolean picked;

    public static SlideDateTimeDialogFragment newInstance(SlideDateTimeListener listener, Date startDate,
                                                          Date minDate, Date maxDate, boolean indicatorSet,
                                                          boolean is24HourView, int theme, int indicatorOffset) {
        SlideDateTimeDialogFragment fragment = new SlideDateTimeDialogFragment();
        fragment.listener = listener;
        // A null start date becomes the current moment, so both pickers always have a value to
        // start from.
        fragment.startDate = startDate == null ? new Date() : startDate;
        fragment.minDate = minDate;
        fragment.maxDate = maxDate;
        fragment.indicatorSet = indicatorSet;
        fragment.is24HourView = is24HourView;
        fragment.theme = theme;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One Calendar is shared by both callbacks, so the time step keeps the date chosen in the
        // first step; seconds and milliseconds stay those of the start date, since neither
        // callback sets them.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate == null ? new Date() : startDate);
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), theme, (view, year, month, day) -> {
            calendar.set(year, month, day);
            // Set before the time dialog opens, so a later cancel of this fragment's dialog is not
            // reported to the listener a second time.
            picked = true;
            // The 24-hour mode comes from is24HourView only when indicatorSet is true; otherwise
            // it follows the device's own 12/24-hour setting.
            TimePickerDialog timeDialog = new TimePickerDialog(requireContext(), theme, (v, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                if (listener != null) {
                    listener.onDateSet(calendar.getTime());
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    indicatorSet ? is24HourView : DateFormat.is24HourFormat(requireContext()));
            timeDialog.setOnCancelListener(d -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
            timeDialog.show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTime());
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        }
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Reports cancellation only when no date was picked; for example, backing out of the date
        // dialog calls listener.onCancel once.
        if (!picked && listener != null) {
            listener.onCancel();
        }
    }
}
