package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.userinfo.UserInfo;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class LoginInfo {

    /**
     * These are the same codes as LoginLogReq.type and UserFirstLoginLog.type, so all three must
     * stay in step.
     */
    public static final int TYPE_MOBILE = 0;//移动登陆
    public static final int TYPE_FACEBOOK = 1;//facebook登陆
    public static final int TYPE_GOOGLE = 2;//google登陆
    public static final int TYPE_OTHERS = 3;//其他登陆


    public static class LoginLogReq {
        //0-移动登陆 1-facebook 2-google 3-其他(属于自己平台的登录)
        public int type;

        public LoginLogReq(int type) {
            this.type = type;
        }
    }


    public static class UpdateResult {
        public int code;//	int	请求返回码，0为成功
        public String message;//	string	请求返回信息
    }


    public static class LoginInfoResp {
        public int code;
        /**
         * log and userInfo stay null until assigned; code and message are kept as received.
         */
        public UserFirstLoginLog log;
        public String message;
        public UserInfo userInfo;
    }


    public static class UserFirstLoginLog {
        //  uid	long	用户账号
        //  type	int	上次登陆类型。0-移动登陆 1-facebook 2-google 3-其他
        //  loginTime	long	上次登陆时间 (单位 s)
        public long uid;
        public int type;
        public long loginTime;
    }
}
