/*
 * Fixed set of app constants, each with a numeric code and a label that toString returns; every
 * constructor also stores its constant in a static array at the given index.
 */
package com.dralavo.common.ZCOMM;

/**
 * APP定义
 */
public final class AppType {
	/**
	 * Declared before the constants so the array exists when their constructors store into it;
	 * length 9 covers indices 0 to 8, and VFLY at index 8 carries code 12.
	 */
	private static AppType[] VALUES = new AppType[9];
	public static final AppType ZB = new AppType(0,1,"E_APP_ZB");
	public static final AppType VZM = new AppType(1,2,"E_APP_VZM");
	public static final AppType BD = new AppType(2,3,"E_APP_BD");
	public static final AppType JS = new AppType(3,4,"E_APP_JS");
	public static final AppType SB = new AppType(4,5,"E_APP_SB");
	public static final AppType CAT = new AppType(5,6,"E_APP_CAT");
	public static final AppType MY = new AppType(6,7,"E_APP_MY");
	public static final AppType AGED_HZ = new AppType(7,8,"E_APP_AGED_HZ");
	public static final AppType VFLY = new AppType(8,12,"E_APP_VFLY");

	public String toString() {
		return this.label;
	}

	private AppType(int index,int code, String label) {
		this.label = label;
		this.code = code;
		VALUES[index] = this;
	}

	private String label = new String();
	private int code;
}
