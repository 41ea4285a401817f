/*
 * A report-result bean with a result code, a message, and data typed as AnchorPlayResult.Data.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * 上报结果
 *
 */
@DontProguardClass
public class AnchorRecordResult {
    public int result;
    public String message;

    public AnchorPlayResult.Data data;

    public static class Data {
        //是否是采集端H265编码，默认1 表示为1, 只有5是正确的
        public int code265;
    }
}
