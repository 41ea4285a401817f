/*
 * Data holder for a response: an integer code defaulting to 0, a message, and a payload defaulting
 * to an empty string.
 */
package com.duowan.jswebview.web.model;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ResultData {

    public int code = 0;

    /**
     * 错误提示
     */
    public String msg = "";

    /**
     * 数据内容，根据实际情况传入
     */
    public Object data = "";

    public ResultData() {

    }

    public ResultData(int code) {
        this.code = code;
    }

}
