/*
 * Three platform constants with codes 1 to 3, one above their array indices, and labels returned
 * by toString.
 */
package com.dralavo.common.ZCOMM;

/**
 * 平台定义
 */
public final class PlatformType {
	/**
	 * Declared first so the constructors below can store each constant at its index.
	 */
	private static PlatformType[] VALUES = new PlatformType[3];
	public static final PlatformType QQ = new PlatformType(0,1,"E_PF_QQ");
	public static final PlatformType WECHAT = new PlatformType(1,2,"E_PF_WeChat");
	public static final PlatformType WEIBO = new PlatformType(2,3,"E_PF_WEIBO");
	
	public String toString() {
		return this.label;
	}
	
	private PlatformType(int index,int code, String label) {
		this.label = label;
		this.code = code;
		VALUES[index] = this;
	}

	private String label = new String();
	private int code;
}
