package com.duowan.jswebview.web.model;

/**
 * One followed user in a follow list.
 */
public class SubscribeInfo {
    public long uid;
}
