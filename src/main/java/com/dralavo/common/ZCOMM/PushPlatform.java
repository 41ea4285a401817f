/*
 * Eight push-platform constants, each with a code one above its array index and a label that
 * toString returns, registered in a static array as they are built.
 */
package com.dralavo.common.ZCOMM;

/**
 * 推送平台
 */
public final class PushPlatform {
	/**
	 * Length 8 covers indices 0 to 7; adding a constant needs a larger array, or storing it fails
	 * during class initialization.
	 */
	private static PushPlatform[] VALUES = new PushPlatform[8];
	public static final PushPlatform IOS = new PushPlatform(0,1,"E_PUSH_PLAT_IOS");
	public static final PushPlatform BAIDU = new PushPlatform(1,2,"E_PUSH_PLAT_BAIDU");
	public static final PushPlatform MI = new PushPlatform(2,3,"E_PUSH_PLAT_MI");
	public static final PushPlatform UMENG = new PushPlatform(3,4,"E_PUSH_PLAT_UMENG");
	public static final PushPlatform HW = new PushPlatform(4,5,"E_PUSH_PLAT_HW");
	public static final PushPlatform GOOGLE = new PushPlatform(5,6,"E_PUSH_PLAT_GOOGLE");
	public static final PushPlatform OPPO = new PushPlatform(6,7,"E_PUSH_PLAT_OPPO");
	public static final PushPlatform VIVO = new PushPlatform(7,8,"E_PUSH_PLAT_VIVO");

	public String toString() {
		return this.label;
	}
	
	private PushPlatform(int index,int code, String label) {
		this.label = label;
		this.code = code;
		VALUES[index] = this;
	}

	private String label = new String();
	private int code;
}
