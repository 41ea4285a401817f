/*
 * Success and failure callbacks that carry the request source and the wrapped platform ad.
 */
package com.dralavo.overseaads;

import com.dralavo.overseaads.bean.LocalPlatAdWrap;

public interface AdsListener{
	/**
	 * 底层广告平台成功的时候调用
	 */
	void onSuccess(int requestFrom, LocalPlatAdWrap localPlatAdWrap);

	/**
	 * 底层广告平台失败的时候调用
	 */
	void onFail(int requestFrom, LocalPlatAdWrap localPlatAdWrap);
}
