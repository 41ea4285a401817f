/*
 * A response bean with a code, a message, and configs kept as a raw Gson JsonObject for callers to
 * read by key.
 */
package com.duowan.minivideo.data.bean;

import com.google.gson.JsonObject;
import com.yy.mobile.util.DontProguardClass;

/**
 * 照相的支持机型返回
 *
 */
@DontProguardClass
public class CommonConfigResult {

    public int code;
    public String message;
    public JsonObject configs;

}
