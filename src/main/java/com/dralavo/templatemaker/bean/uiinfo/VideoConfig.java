/*
 * Video section: clip count, clip list, transitions and one merged video.
 */
package com.dralavo.templatemaker.bean.uiinfo;

import java.util.List;

public class VideoConfig {
    public int count;
    public List<Videos> videos;
    public List<Transition> transitions;
    public MergedVideo mergedVideo;
}
