/*
 * Mutable holder for an IM user's profile fields, with a debug-style toString. The text fields
 * start empty and province and city start at -1, while gender starts null and prints as "null"
 * until it is set.
 */
package com.bi.minivideo.utils;

import com.bi.baseapi.service.user.Gender;

public class ImUserInfo {
	public long userId;
	public String nickName = "";
	public String signature = "";
	public Gender gender;
	public int birthday;
	public int area;
	public int province = -1;
	public int city = -1;
	public String description = "";

	@Override
	public String toString() {
		return "ImUserInfo{"
				+ "userId=" + userId + ", nickName='" + nickName + '\'' + ", signature='"
				+ signature + '\'' + ", gender=" + gender + ", birthday=" + birthday
				+ ", area=" + area + ", province=" + province + ", city=" + city
				+ ", description='" + description + '\'' + '}';
	}
}
