/*
 * Carries a status code, message and the UserInfo returned after an update.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.userinfo.UserInfo;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class UpdateUserInfoResp {
    public int code;
    public String message;
    public UserInfo userInfo;
}
