package com.duowan.jswebview.web.model;

/**
 * The state of a page a retry is asked for.
 */
public class ViewModel {
}
