/*
 * Holds three mutable integer state codes: idle 0, loading 1, done 2.
 */
package com.dralavo.commonutil.device;

public class DeviceStatus {

	public static int STATE_IDLE = 0;
	public static int STATE_LOADING = 1;
	public static int STATE_DONE = 2;

}
