/*
 * Holds settings for a SlideDateTimeDialogFragment and shows it under the tag
 * "tagSlideDateTimeDialogFragment". The constructor removes any fragment already held under that
 * tag. show3 checks the listener, fills in a missing start date and passes every field to the
 * fragment factory. indicatorSet records whether the 24-hour choice was made explicitly, and
 * Builder.build copies its values in an order that leaves that flag as the Builder held it.
 */
package com.dralavo.widget.datepicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Date;

public class SlideDateTimeLauncher {
    private SlideDateTimeListener listener;
    private Date startDate;
    private Date minDate;
    private Date maxDate;
    /**
     * True only after setIs24HourView has run, or when Builder.build copies it in. It lets the
     * fragment tell a chosen is24HourView from its default false.
     */
    private boolean indicatorSet;
    private boolean is24HourView;

    private int themeResId;
    private int indicatorOffset;

    private FragmentManager fragmentManager;
    public SlideDateTimeLauncher(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("tagSlideDateTimeDialogFragment");
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
        }
        this.fragmentManager = fragmentManager;
    }

    public void setListener(SlideDateTimeListener listener) {
        this.listener = listener;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    /**
     * Private, but the nested Builder still calls it, since Java lets nested classes reach private
     * members of the enclosing class.
     */
    private void setIndicatorSet(boolean indicatorSet) {
        this.indicatorSet = indicatorSet;
    }

    public void setIs24HourView(boolean is24HourView) {
        setIndicatorSet(true);
        this.is24HourView = is24HourView;
    }

    public void setThemeResId(int themeResId) {
        this.themeResId = themeResId;
    }

    public void setIndicatorOffset(int indicatorOffset) {
        this.indicatorOffset = indicatorOffset;
    }

    /**
     * Fails fast with NullPointerException before any fragment is created when no listener has
     * been set.
     */
    public void show3() {
        if(listener == null) {
            throw new NullPointerException("Attempting to bind null listener to SlideDateTimePicker");
        }

        // The default is stored in the field, so later calls reuse this time. For example, a
        // second show3 a minute later opens at the earlier time, not the current one.
        if(startDate == null) {
            setStartDate(new Date());
        }

        SlideDateTimeDialogFragment dialog = SlideDateTimeDialogFragment.newInstance(listener, startDate, minDate, maxDate, indicatorSet, is24HourView, themeResId, indicatorOffset);
        dialog.show(fragmentManager, "tagSlideDateTimeDialogFragment");

    }


    public static class Builder {
        private SlideDateTimeListener listener;
        private Date startDate;
        private Date minDate;
        private Date maxDate;
        private boolean indicatorSet;
        private boolean is24HourView;
        private int themeResId;
        private FragmentManager fragmentManager;
        private int indicatorOffset;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setStartDate(Date startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setIs24HourView(boolean is24HourView) {
            indicatorSet = true;
            this.is24HourView = is24HourView;
            return this;
        }

        public Builder setIndicatorOffset(int indicatorOffset) {
            this.indicatorOffset = indicatorOffset;
            return this;
        }

        /**
         * minDate, maxDate and themeResId have no Builder setter, so they arrive as null, null and
         * 0 unless set on the launcher afterwards.
         */
        public SlideDateTimeLauncher build() {
            SlideDateTimeLauncher launcher = new SlideDateTimeLauncher(fragmentManager);
            launcher.setListener(listener);
            launcher.setStartDate(startDate);
            launcher.setMinDate(minDate);
            launcher.setMaxDate(maxDate);
            // This call forces indicatorSet to true, so the next line must follow it to restore
            // the Builder's flag. For example, if setIs24HourView was never called on the Builder,
            // its indicatorSet is false and the launcher ends with false. Swapping the two lines
            // would always leave true.
            launcher.setIs24HourView(is24HourView);
            launcher.setIndicatorSet(indicatorSet);
            launcher.setThemeResId(themeResId);
            launcher.setIndicatorOffset(indicatorOffset);
            return launcher;
        }

    }
}
