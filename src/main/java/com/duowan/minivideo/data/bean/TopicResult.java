/*
 * Holds a response status code, message and its topic list payload.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class TopicResult {
    public int code;
    public String message;
    public TopicListData result;
}
