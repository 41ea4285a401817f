package com.ai.fly.base.bean;

/**
 * The watermark file the server names (PHP vfly/getWaterFile): its zip url, the zip's md5 and the
 * name drawn in the watermark.
 */
public class WaterResult {
    public String url;
    public String md5;
    public String name;
}
