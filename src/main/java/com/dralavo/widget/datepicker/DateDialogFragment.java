/*
 * A DialogFragment around the platform DatePickerDialog, configured through its arguments bundle
 * so the settings survive the fragment being recreated. newInstance packs year, month, day, theme
 * and optional min and max bounds, and onCreateDialog reads them back. The listener is a plain
 * field set separately and is not kept in the bundle.
 */
package com.dralavo.widget.datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Date;

/**
 * A date picker dialog; the picked date goes to the DateChangedListener (month 0-based).
 */
public class DateDialogFragment extends DialogFragment {

    public interface DateChangedListener {
        void onDateChanged(int year, int month, int day);
    }

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";
    private static final String KEY_THEME = "theme";
    private static final String KEY_MIN = "minDate";
    private static final String KEY_MAX = "maxDate";

    private DateChangedListener listener;

    public static DateDialogFragment newInstance(int year, int month, int day, int theme, Date minDate, Date maxDate) {
        Bundle args = new Bundle();
        args.putInt(KEY_YEAR, year);
        args.putInt(KEY_MONTH, month);
        args.putInt(KEY_DAY, day);
        args.putInt(KEY_THEME, theme);
        // Bounds are stored only when given, as epoch milliseconds from Date.getTime;
        // onCreateDialog checks containsKey, so a missing key leaves the picker unbounded on that
        // side.
        if (minDate != null) {
            args.putLong(KEY_MIN, minDate.getTime());
        }
        if (maxDate != null) {
            args.putLong(KEY_MAX, maxDate.getTime());
        }
        DateDialogFragment fragment = new DateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setDateChangedListener(DateChangedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The theme argument is passed as the dialog's theme resource; 0 lets the dialog resolve
        // the context's default date picker theme.
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), args.getInt(KEY_THEME),
                (view, year, month, day) -> {
                    // With no listener set, the picked date is dropped.
                    if (listener != null) {
                        listener.onDateChanged(year, month, day);
                    }
                }, args.getInt(KEY_YEAR), args.getInt(KEY_MONTH), args.getInt(KEY_DAY));
        if (args.containsKey(KEY_MIN)) {
            dialog.getDatePicker().setMinDate(args.getLong(KEY_MIN));
        }
        if (args.containsKey(KEY_MAX)) {
            dialog.getDatePicker().setMaxDate(args.getLong(KEY_MAX));
        }
        return dialog;
    }
}
