/*
 * Carries a status code, message and the list of UserInfo records returned.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.userinfo.UserInfo;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class UserInfosResp {
    public int code;
    public String message;
    public List<UserInfo> userInfos;
}
