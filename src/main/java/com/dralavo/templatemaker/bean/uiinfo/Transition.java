/*
 * Transition clip: name and path default to empty, duration defaults to zero.
 */
package com.dralavo.templatemaker.bean.uiinfo;

/**
 * 转场视频（过渡视频）
 */
public class Transition {
    public String name = "";
    public String path = "";
    private long duration = 0;
}
