/*
 * Response with a status code, a message and a data object holding the two boolean flags code265
 * and code265HardDec.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class WhiteListResult {
    public int code;
    public Data data;
    public String message;

    public static class Data {
        public boolean code265HardDec;
        public boolean code265 ;
    }
}
