/*
 * One clip: file path, integer begin and end times, and an audio switch.
 */
package com.dralavo.templatemaker.bean.uiinfo;

public class Videos {
    public String filePath;
    public int beginTime;
    public int endTime;
    public boolean audioEnable;
}
