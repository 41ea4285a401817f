/*
 * A response bean with a code, a message, and a nested Data holding two integer H265 flags.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * 能否输出H265返回
 *
 */
@DontProguardClass
public class AnchorPlayResult {
    public int code;
    public String message;

    public Data data;

    public static class Data {
        //是否是采集端H265编码，默认1 表示为5, 只有5是正确的
        public int code265;
        //表示H265采集端的硬编解码支持, 1 支持硬编解 目前只有A,VEA,7为对应开关,默认7
        public int code265HardDec;
    }


}
