package com.duowan.jswebview.web;

/**
 * Links of one scheme, and the clients (CommonWebViewClient.ClientType values, tried in order) that handle them.
 */
public class UrlFilter {
    public String scheme;
    public int[] clientTypes;
}
