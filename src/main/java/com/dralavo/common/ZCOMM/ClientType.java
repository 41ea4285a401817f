/*
 * Three client-type constants, each with a code equal to its array index and a label returned by
 * toString.
 */
package com.dralavo.common.ZCOMM;

/**
 * 客户端类型
 */
public final class ClientType {
	/**
	 * Must stay above the constants, whose constructors write into it.
	 */
	private static ClientType[] VALUES = new ClientType[3];
	public static final ClientType ADR = new ClientType(0,0,"E_CLIENT_ADR");
	public static final ClientType IOS = new ClientType(1,1,"E_CLIENT_IOS");
	public static final ClientType XCX = new ClientType(2,2,"E_CLIENT_XCX");

	public String toString() {
		return this.label;
	}

	private ClientType(int index,int code, String label) {
		this.label = label;
		this.code = code;
		VALUES[index] = this;
	}

	private String label = new String();
	private int code;
}
