/*
 * Gson-mapped result holding a code, a message and the configs as a raw JSON object.
 */
package com.bi.minivideo.data.bean;

import com.google.gson.JsonObject;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class CommonConfigResult {
    public int code;
    public String message;
    public JsonObject configs;
}
