/*
 * Collects segments, each with a start, an end and a tag; add stores the given video path as the
 * tag, and clear empties the list.
 */
package com.yy.bi.videoeditor;

import java.util.ArrayList;
import java.util.List;

/**
 * 段落(序列)列表
 */
public class SegmentList {
    public List<Segment> segments = new ArrayList<>();

    public static class Segment {
        public int start = 0;
        public int end = 9999;
        public String tag = "";
    }

    public void add(String videoPath, int start, int end) {
        Segment s = new Segment();
        s.start = start;
        s.end = end;
        s.tag = videoPath;
        segments.add(s);
    }

    public void clear() {
        segments.clear();
    }
}
