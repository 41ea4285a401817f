package com.yy.bi.videoeditor.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One video of a transition template's "videos" list: its file, relative to the template's
 * resource directory.
 */
@Keep
public class VideoUIInfoConfig implements Serializable {
    public String filePath = "";
}
