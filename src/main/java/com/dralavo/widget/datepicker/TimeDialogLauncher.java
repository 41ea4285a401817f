/*
 * Holds an hour, a minute and 12/24-hour display options, and shows a TimeDialogFragment under the
 * tag "time_dialog_fragment" with the given change listener attached. The constructor clears any
 * fragment already held under that tag. show reads the fields only when called, so set them
 * beforehand. The nested Builder copies its values into a new launcher, deriving showMeridiem from
 * is24Hour.
 */
package com.dralavo.widget.datepicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class TimeDialogLauncher {

    private boolean showMeridiem;
    private TimeDialogFragment.TimeChangedListener listener;

    private FragmentManager fragmentManager;
    private int themeResId;
    private int hour;
    private int minute;
    private boolean is24Hour;

    /**
     * The removal runs in its own transaction, which is committed only when a fragment with the
     * tag is found; commit schedules the removal rather than applying it at once.
     */
    public TimeDialogLauncher(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("time_dialog_fragment");
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
        }
        this.fragmentManager = fragmentManager;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    public void setShowMeridiem(boolean showMeridiem) {
        this.showMeridiem = showMeridiem;
    }

    public void setListener(TimeDialogFragment.TimeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * A new fragment is built on each call from the current field values, and hour and minute are
     * passed without any range check here. Unset fields go through as 0 or false.
     */
    public void show() {
        TimeDialogFragment dialog = TimeDialogFragment.newInstance(themeResId, hour, minute, is24Hour, showMeridiem);

        dialog.setTimeChangedListener(listener);
        dialog.show(fragmentManager, "time_dialog_fragment");

    }


    public static class Builder {
        /**
         * If setIs24Hour is never called, is24Hour and showMeridiem both stay false. Calling
         * setIs24Hour(false) instead leaves is24Hour false but sets showMeridiem true.
         */
        private boolean showMeridiem;
        private TimeDialogFragment.TimeChangedListener listener;
        private int hour;
        private int minute;
        private boolean is24Hour;
        private FragmentManager fragmentManager;

        public Builder setHour(int hour) {
            this.hour = hour;
            return this;
        }

        public Builder setMinute(int minute) {
            this.minute = minute;
            return this;
        }

        /**
         * Here showMeridiem always takes the opposite of is24Hour. The builder has no separate
         * setter, so to choose it independently, call setShowMeridiem on the built launcher.
         */
        public Builder setIs24Hour(boolean is24Hour) {
            this.is24Hour = is24Hour;
            this.showMeridiem = !is24Hour;
            return this;
        }

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(TimeDialogFragment.TimeChangedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Goes through the launcher constructor, so building also removes any fragment under the
         * tag. The launcher's setters are independent of each other, so the order of the copies
         * below does not change the result.
         */
        public TimeDialogLauncher build() {
            TimeDialogLauncher launcher = new TimeDialogLauncher(fragmentManager);
            launcher.setHour(hour);
            launcher.setMinute(minute);
            launcher.setIs24Hour(is24Hour);
            launcher.setShowMeridiem(showMeridiem);
            launcher.setListener(listener);
            return launcher;
        }

    }
}
