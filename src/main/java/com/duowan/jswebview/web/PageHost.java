package com.duowan.jswebview.web;

/**
 * Knows the address of the page it shows.
 */
public interface PageHost {
    String getCurrentUrl();
}
