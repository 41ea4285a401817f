/*
 * Pairs a URL with a VideoConfig, which can itself nest a MergedVideo.
 */
package com.dralavo.templatemaker.bean.uiinfo;

public class MergedVideo {
    public String url;
    public VideoConfig videoConfig;
}
