/*
 * Reply envelope: the payload in data, which may be null, plus sign and appId.
 */
package com.duowan.minivideo.data.http;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ResultRoot<T> {
    public T data;
    public String sign;
    public String appId;
}
