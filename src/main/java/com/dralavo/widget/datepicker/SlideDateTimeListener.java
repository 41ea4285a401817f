package com.dralavo.widget.datepicker;

import java.util.Date;

/**
 * A listener invoked from {@link SlideDateTimeDialogFragment} when a date is picked
 *
 */
public abstract class SlideDateTimeListener {
	/**
	 * Invoked when a date is picked
	 * @param date
	 *            the date that was set
	 */
	public abstract void onDateSet(Date date);

	/**
	 * Invoked when the {@link SlideDateTimeDialogFragment} is canceled
	 */
	public void onCancel() {}
}
