/*
 * Result of a feed request: a code and message, the feed list with an end flag, and the tonality
 * type, token, strategy and recommendResponse values.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class RecommendResult {
    public int code;
    public String message;
    public List<RecommendFeed> feeds;
    public boolean isEnd;
    public int tonalityType;
    public String token;
    public String strategy;
    public String recommendResponse;
}
