package com.duowan.minivideo.event;

import com.duowan.minivideo.setting.SuggestClassify;

import java.util.List;

/**
 * Posted when the feedback categories have been (re)loaded.
 */
public class ClassifyListEvent {
    public final List<SuggestClassify> classifyList;

    public ClassifyListEvent(List<SuggestClassify> classifyList) {
        this.classifyList = classifyList;
    }
}
