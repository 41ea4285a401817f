/*
 * Collects a date, theme, optional date bounds and a listener, then shows a DateDialogFragment
 * under the tag "date_dialog_fragment" through the given FragmentManager. Making a launcher first
 * clears any fragment already held under that tag. show reads the fields only when called, so set
 * them beforehand. The nested Builder copies its values into a new launcher through the public
 * setters, and because build goes through the constructor it performs the same removal.
 */
package com.dralavo.widget.datepicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Date;

public class DateDialogLauncher {

    private int year;
    private int month;
    private int day;
    private int theme;
    private Date minDate;
    private Date maxDate;
    private DateDialogFragment dialog;
    private DateDialogFragment.DateChangedListener listener;

    private FragmentManager fragmentManager;

    /**
     * The removal runs in its own transaction, which is committed only when a fragment with the
     * tag is found; commit schedules the removal rather than applying it at once.
     */
    public DateDialogLauncher(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("date_dialog_fragment");
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
        }
        this.fragmentManager = fragmentManager;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public void setListener(DateDialogFragment.DateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a fresh fragment from the current field values, so setter calls made
     * afterwards affect only later shows. Fields never set pass 0 or null, and the dialog field is
     * replaced by the newest instance.
     */
    public void show() {
        dialog = DateDialogFragment.newInstance(year, month, day, theme, minDate, maxDate);
        dialog.setDateChangedListener(listener);
        dialog.show(fragmentManager, "date_dialog_fragment");
    }

    public static class Builder {
        private int day;
        private int year;
        private int month;
        private int theme;
        private Date minDate;
        private Date maxDate;
        private FragmentManager fragmentManager;
        private DateDialogFragment.DateChangedListener listener;

        public Builder setDay(int day) {
            this.day = day;
            return this;
        }

        public Builder setYear(int year) {
            this.year = year;
            return this;
        }

        public Builder setMonth(int month) {
            this.month = month;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(DateDialogFragment.DateChangedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builder values that were never assigned reach the launcher as 0 or null. minDate and
         * maxDate have no Builder setter, so they arrive as null unless set on the returned
         * launcher.
         */
        public DateDialogLauncher build() {
            DateDialogLauncher launcher = new DateDialogLauncher(fragmentManager);
            launcher.setYear(year);
            launcher.setMonth(month);
            launcher.setDay(day);
            launcher.setTheme(theme);
            launcher.setMinDate(minDate);
            launcher.setMaxDate(maxDate);
            launcher.setListener(listener);
            return launcher;
        }

    }
}
