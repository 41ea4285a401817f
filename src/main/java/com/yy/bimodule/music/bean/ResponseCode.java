package com.yy.bimodule.music.bean;

/**
 * <p>错误码 </p>
 */
public class ResponseCode {
    /**
     * @param SUCCESS：成功
     * @param ERR_REQUEST：请求失败
     * @param ERR_INPUT：参数输入错误
     * @param ERR_NET_NULL：当前无网络
     * @param ERR_PARSE：解析数据包错误
     * @param ERR_BUILD：构建数据包错误
     */
    public static final int SUCCESS = 0;
    /**
     * Every error code is negative and distinct from SUCCESS (0), so a failure is any value below
     * zero.
     */
    public static final int ERR_BUILD = -20000;
    public static final int ERR_REQUEST = -20001;
    public static final int ERR_PARSE = -20002;
    public static final int ERR_INPUT = -20003;
    public static final int ERR_UNKNOW = -20004;
    public static final int ERR_NET_NULL = -20005;

}
