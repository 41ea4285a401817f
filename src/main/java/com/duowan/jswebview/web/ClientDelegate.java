package com.duowan.jswebview.web;

/**
 * A page's request (the "ui" module's addClientFilter) to hand links to other clients: its URL filters.
 */
public class ClientDelegate {
    public UrlFilter[] filters;
}
