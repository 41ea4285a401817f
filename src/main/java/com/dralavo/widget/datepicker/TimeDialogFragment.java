/*
 * A DialogFragment around the platform TimePickerDialog, configured through its arguments bundle:
 * newInstance stores the theme, hour, minute and mode flags, and onCreateDialog reads them back.
 * The picked time goes to a listener field that is set separately and is not kept in the bundle.
 */
package com.dralavo.widget.datepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A time picker dialog; the picked time goes to the TimeChangedListener. showMeridiem only
 * matters in 12-hour mode, where the picker shows AM/PM anyway.
 */
public class TimeDialogFragment extends DialogFragment {

    public interface TimeChangedListener {
        void onTimeChanged(int hour, int minute);
    }

    private static final String KEY_THEME = "theme";
    private static final String KEY_HOUR = "hour";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_24 = "is24Hour";
    private static final String KEY_MERIDIEM = "showMeridiem";

    private TimeChangedListener listener;

    public static TimeDialogFragment newInstance(int theme, int hour, int minute, boolean is24Hour, boolean showMeridiem) {
        Bundle args = new Bundle();
        args.putInt(KEY_THEME, theme);
        args.putInt(KEY_HOUR, hour);
        args.putInt(KEY_MINUTE, minute);
        args.putBoolean(KEY_24, is24Hour);
        args.putBoolean(KEY_MERIDIEM, showMeridiem);
        TimeDialogFragment fragment = new TimeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setTimeChangedListener(TimeChangedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The hour arrives as 0-23 in either mode, as TimePickerDialog reports it; the 24-hour
        // flag only changes how the picker displays it.
        return new TimePickerDialog(requireContext(), args.getInt(KEY_THEME), (view, hour, minute) -> {
            // With no listener set, the picked time is dropped.
            if (listener != null) {
                listener.onTimeChanged(hour, minute);
            }
        }, args.getInt(KEY_HOUR), args.getInt(KEY_MINUTE), args.getBoolean(KEY_24));
    }
}
