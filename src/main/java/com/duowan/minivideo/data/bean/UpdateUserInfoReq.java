/*
 * Wraps a single UserInfo as the payload of an update request.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.userinfo.UserInfo;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class UpdateUserInfoReq {
    public UserInfo userInfo;
}
